package la.meizhi.app.utils;

import java.security.MessageDigest;

public class HashUtils {

    /**
     * The lowercase hex digest of the string's UTF-8 bytes, or "" when it cannot be made.
     */
    public static String getStringHashSafely(String str, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return HexUtils.hexStringFromByteArray(digest.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            Log.e("HashUtils", "", e);
            return "";
        }
    }
}
