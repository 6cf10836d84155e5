package la.meizhi.app.security;

import java.util.Random;

/**
 * TEA (16 rounds) in the chained mode with a random header and seven zero bytes of tail: the
 * output is the input length plus 10 to 17 bytes. decrypt returns null for data it cannot read.
 */
class TEACryptorImpl {
	private static final int DELTA = 0x9E3779B9;
	private final Random mRandom = new Random();

	public byte[] encrypt(byte[] in, byte[] key) {
		int pad = (in.length + 10) % 8;
		if (pad != 0) {
			pad = 8 - pad;
		}
		byte[] plain = new byte[in.length + pad + 10];
		plain[0] = (byte) ((mRandom.nextInt() & 0xF8) | pad);
		for (int i = 1; i <= pad + 2; i++) {
			plain[i] = (byte) mRandom.nextInt();
		}
		System.arraycopy(in, 0, plain, pad + 3, in.length);
		// the last seven bytes stay zero
		byte[] out = new byte[plain.length];
		byte[] prevMixed = new byte[8];
		byte[] mixed = new byte[8];
		for (int b = 0; b < plain.length; b += 8) {
			for (int i = 0; i < 8; i++) {
				mixed[i] = (byte) (plain[b + i] ^ (b == 0 ? 0 : out[b - 8 + i]));
			}
			byte[] c = encipher(mixed, 0, key);
			for (int i = 0; i < 8; i++) {
				out[b + i] = (byte) (c[i] ^ prevMixed[i]);
			}
			System.arraycopy(mixed, 0, prevMixed, 0, 8);
		}
		return out;
	}

	public byte[] decrypt(byte[] in, byte[] key) {
		return decrypt(in, 0, in.length, key);
	}

	public byte[] decrypt(byte[] in, int offset, int len, byte[] key) {
		if (in == null || key == null || key.length < 16 || len < 16 || len % 8 != 0) {
			return null;
		}
		byte[] plain = new byte[len];
		byte[] mixed = new byte[8];
		for (int b = 0; b < len; b += 8) {
			for (int i = 0; i < 8; i++) {
				mixed[i] ^= in[offset + b + i];
			}
			mixed = decipher(mixed, key);
			for (int i = 0; i < 8; i++) {
				plain[b + i] = (byte) (mixed[i] ^ (b == 0 ? 0 : in[offset + b - 8 + i]));
			}
		}
		int pad = plain[0] & 0x07;
		int count = len - pad - 10;
		if (count < 0) {
			return null;
		}
		for (int i = len - 7; i < len; i++) {
			if (plain[i] != 0) {
				return null;
			}
		}
		byte[] out = new byte[count];
		System.arraycopy(plain, pad + 3, out, 0, count);
		return out;
	}

	private static int readInt(byte[] b, int off) {
		return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	private static void writeInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	private static byte[] encipher(byte[] in, int off, byte[] key) {
		int y = readInt(in, off), z = readInt(in, off + 4);
		int a = readInt(key, 0), b = readInt(key, 4), c = readInt(key, 8), d = readInt(key, 12);
		int sum = 0;
		for (int i = 0; i < 16; i++) {
			sum += DELTA;
			y += ((z << 4) + a) ^ (z + sum) ^ ((z >>> 5) + b);
			z += ((y << 4) + c) ^ (y + sum) ^ ((y >>> 5) + d);
		}
		byte[] out = new byte[8];
		writeInt(out, 0, y);
		writeInt(out, 4, z);
		return out;
	}

	private static byte[] decipher(byte[] in, byte[] key) {
		int y = readInt(in, 0), z = readInt(in, 4);
		int a = readInt(key, 0), b = readInt(key, 4), c = readInt(key, 8), d = readInt(key, 12);
		int sum = DELTA << 4;
		for (int i = 0; i < 16; i++) {
			z -= ((y << 4) + c) ^ (y + sum) ^ ((y >>> 5) + d);
			y -= ((z << 4) + a) ^ (z + sum) ^ ((z >>> 5) + b);
			sum -= DELTA;
		}
		byte[] out = new byte[8];
		writeInt(out, 0, y);
		writeInt(out, 4, z);
		return out;
	}
}
