/*
 * Encrypts and decrypts byte arrays through one shared routine that differs only in how it picks
 * the IV and lays out the result; every security failure, including a failed tag check, comes back
 * as IllegalArgumentException.
 */
package la.meizhi.app.security;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM with a key of at least 24 bytes, of which the first 24 count. The encrypted data starts
 * with its random 12-byte IV.
 */
public class DESedeUtils
{
	private static final String ALGORITHM = "AES";
	private static final int IV_LEN = 12;

	public static byte[] encrypt(byte[] data, byte[] key)
	{
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key)
	{
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] run(int mode, byte[] data, byte[] key)
	{
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// Sizes the IV; when decrypting these are the data's first 12 bytes, when encrypting
			// they are replaced by random ones.
			byte[] iv = Arrays.copyOf(data, IV_LEN);
			if (mode == Cipher.ENCRYPT_MODE) {
				new SecureRandom().nextBytes(iv);
			}
			// A key shorter than 24 bytes makes SecretKeySpec throw IllegalArgumentException; 128
			// is the tag length in bits.
			cipher.init(mode, new SecretKeySpec(key, 0, 24, ALGORITHM), new GCMParameterSpec(128, iv));
			if (mode == Cipher.DECRYPT_MODE) {
				return cipher.doFinal(data, IV_LEN, data.length - IV_LEN);
			}
			// getOutputSize needs the initialized cipher: 10 data bytes give 26 (data plus the
			// 16-byte tag), so out is 38 bytes with the IV in front.
			byte[] out = Arrays.copyOf(iv, IV_LEN + cipher.getOutputSize(data.length));
			cipher.doFinal(data, 0, data.length, out, IV_LEN);
			return out;
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
