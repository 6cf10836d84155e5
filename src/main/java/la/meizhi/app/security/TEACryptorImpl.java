/*
 * Encrypts a byte array in 8-byte blocks and decrypts it back, with both directions sharing toKey,
 * readInt and toBytes and using encipher and decipher for each block. Each pass carries two 8-byte
 * chain values from block to block, so blocks must be handled in order from the first.
 */
package la.meizhi.app.security;

import java.security.SecureRandom;
import java.util.Random;

/**
 * TEA with 16 rounds and a 16-byte key, over 8-byte blocks chained so that equal blocks differ.
 * Before encryption the data gets a head of 1 + n random bytes (n in the low 3 bits of the
 * first), 2 random salt bytes, and a tail of 7 zero bytes, so that the whole is a multiple of 8.
 * decrypt returns null when the length, the key or the tail is wrong.
 */
public class TEACryptorImpl
{
	private static final int DELTA = 0x9E3779B9;
	private static final int ROUNDS = 16;
	private static final int SALT_LEN = 2;
	private static final int ZERO_LEN = 7;

	private final Random random = new SecureRandom();

	public byte[] encrypt(byte[] in, byte[] key)
	{
		int len = in.length;
		int[] k = toKey(key);
		// Chooses pad so the whole is a multiple of 8: 5 data bytes give 5+1+2+7 = 15, pad 1, 16
		// bytes in all; empty data gives pad 6, also 16 bytes.
		int pad = (len + 1 + SALT_LEN + ZERO_LEN) % 8;
		if (pad != 0)
			pad = 8 - pad;
		byte[] plain = new byte[1 + pad + SALT_LEN + len + ZERO_LEN];
		random.nextBytes(plain);
		// Keeps 5 random high bits and stores pad (0 to 7) in the low 3, which decrypt reads to
		// find where the data starts.
		plain[0] = (byte) ((plain[0] & 0xF8) | pad);
		System.arraycopy(in, 0, plain, 1 + pad + SALT_LEN, len);
		// Overwrites the random tail that nextBytes wrote; decrypt checks for these zeros.
		for (int i = plain.length - ZERO_LEN; i < plain.length; i++)
			plain[i] = 0;

		byte[] out = new byte[plain.length];
		byte[] prePlain = new byte[8];
		byte[] preCrypt = new byte[8];
		byte[] block = new byte[8];
		for (int pos = 0; pos < plain.length; pos += 8) {
			for (int i = 0; i < 8; i++)
				block[i] = (byte) (plain[pos + i] ^ preCrypt[i]);
			byte[] crypt = encipher(block, k);
			for (int i = 0; i < 8; i++)
				crypt[i] ^= prePlain[i];
			// The next block is mixed with this block's input to encipher and with its output,
			// which is what makes equal plain blocks differ.
			System.arraycopy(block, 0, prePlain, 0, 8);
			System.arraycopy(crypt, 0, preCrypt, 0, 8);
			System.arraycopy(crypt, 0, out, pos, 8);
		}
		return out;
	}

	public byte[] decrypt(byte[] in, byte[] key)
	{
		return in == null ? null : decrypt(in, 0, in.length, key);
	}

	public byte[] decrypt(byte[] in, int offset, int len, byte[] key)
	{
		// 16 bytes is the shortest output encrypt can make.
		if (in == null || key == null || key.length < 16 || len < 16 || len % 8 != 0)
			return null;
		int[] k = toKey(key);
		byte[] plain = new byte[len];
		byte[] prePlain = new byte[8];
		byte[] preCrypt = new byte[8];
		byte[] block = new byte[8];
		for (int pos = 0; pos < len; pos += 8) {
			for (int i = 0; i < 8; i++)
				block[i] = (byte) (in[offset + pos + i] ^ prePlain[i]);
			byte[] t = decipher(block, k);
			for (int i = 0; i < 8; i++)
				plain[pos + i] = (byte) (t[i] ^ preCrypt[i]);
			// Undoes the chaining of encrypt: prePlain gets the deciphered block and preCrypt the
			// cipher block just read.
			System.arraycopy(t, 0, prePlain, 0, 8);
			System.arraycopy(in, offset + pos, preCrypt, 0, 8);
		}
		// With pad 7 and len 16, start is 10 and end 9, so the check below returns null.
		int start = 1 + (plain[0] & 0x07) + SALT_LEN;
		int end = len - ZERO_LEN;
		if (start > end)
			return null;
		for (int i = end; i < len; i++) {
			if (plain[i] != 0)
				return null;
		}
		byte[] out = new byte[end - start];
		System.arraycopy(plain, start, out, 0, out.length);
		return out;
	}

	/**
	 * Reads the first 16 key bytes as four big-endian ints; later bytes are ignored, and encrypt
	 * given fewer than 16 throws ArrayIndexOutOfBoundsException.
	 */
	private static int[] toKey(byte[] key)
	{
		int[] k = new int[4];
		for (int i = 0; i < 4; i++)
			k[i] = readInt(key, i * 4);
		return k;
	}

	private static byte[] encipher(byte[] block, int[] k)
	{
		int y = readInt(block, 0), z = readInt(block, 4), sum = 0;
		for (int i = 0; i < ROUNDS; i++) {
			sum += DELTA;
			y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
			z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
		}
		return toBytes(y, z);
	}

	private static byte[] decipher(byte[] block, int[] k)
	{
		// DELTA * ROUNDS wraps in int arithmetic exactly as 16 additions of DELTA did in encipher,
		// so the rounds run backwards from the same sum.
		int y = readInt(block, 0), z = readInt(block, 4), sum = DELTA * ROUNDS;
		for (int i = 0; i < ROUNDS; i++) {
			z -= ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
			y -= ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
			sum -= DELTA;
		}
		return toBytes(y, z);
	}

	private static int readInt(byte[] b, int off)
	{
		return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	private static byte[] toBytes(int y, int z)
	{
		return new byte[] {
				(byte) (y >>> 24), (byte) (y >>> 16), (byte) (y >>> 8), (byte) y,
				(byte) (z >>> 24), (byte) (z >>> 16), (byte) (z >>> 8), (byte) z };
	}
}
