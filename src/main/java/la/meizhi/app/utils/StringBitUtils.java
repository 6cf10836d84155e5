/*
 * Cuts a string or byte array into consecutive pieces of len, rounding the count up so the tail is
 * kept: 7 bytes with len 3 give pieces of 3, 3 and 1.
 */
package la.meizhi.app.utils;

/**
 * Splits data into blocks of a given length (the last may be shorter), for block ciphers.
 */
public class StringBitUtils {

    public static String[] splitString(String string, int len) {
        // Empty input gives zero pieces; len must be above zero or the division throws.
        int count = (string.length() + len - 1) / len;
        String[] strings = new String[count];
        for (int i = 0; i < count; i++) {
            strings[i] = string.substring(i * len, Math.min(string.length(), (i + 1) * len));
        }
        return strings;
    }

    public static byte[][] splitArray(byte[] data, int len) {
        int count = (data.length + len - 1) / len;
        byte[][] arrays = new byte[count][];
        for (int i = 0; i < count; i++) {
            int size = Math.min(len, data.length - i * len);
            arrays[i] = new byte[size];
            System.arraycopy(data, i * len, arrays[i], 0, size);
        }
        return arrays;
    }
}
