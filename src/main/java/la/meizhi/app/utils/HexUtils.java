/*
 * Converts bytes to lower-case hex, two characters per byte, and parses hex text back into bytes.
 */
package la.meizhi.app.utils;

/**
 * Bytes to and from lower-case hex text.
 */
public class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String hexStringFromByteArray(byte[] bytes) {
        return byteArrayToHexString(bytes, bytes.length);
    }

    /** The first length bytes as hex. */
    public static String byteArrayToHexString(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            // Masking with 0x0f after the sign-extending shift keeps negative bytes correct. For
            // example, -1 (0xff) gives "ff".
            sb.append(DIGITS[(bytes[i] >> 4) & 0x0f]).append(DIGITS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static byte[] hexStringToByteArray(String hex) {
        // An odd trailing character is ignored, so "abc" yields a single byte, 0xab.
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // parseInt also accepts upper-case digits and throws NumberFormatException on any
            // non-hex pair.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
