/*
 * Computes the MD5 digest of the app's first signing certificate as a lowercase hex string and
 * caches the first successful result in a static field. A second method passes that hex string to
 * HashUtils with the algorithm name "MD5".
 */
package la.meizhi.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 类描述：获取应用签名的MD5值
 */
public class SignInfoUtils {

    private static String sSignMd5 = null;

    public static String getSignMd5Md5(Context context) {
        return HashUtils.getStringHashSafely(getsignMd5(context), "MD5");
    }

    public static String getsignMd5(Context context) {
        String mdg;
        // The cache is filled only on success, so after a failure, which returns "", the next call
        // tries again.
        if (sSignMd5 != null) {
            mdg = sSignMd5;
        } else {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                // Only the first signature is hashed; any further signers are ignored.
                Signature sign = packageInfo.signatures[0];

                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(sign.toByteArray());
                mdg = toHex(md5.digest());
                sSignMd5 = mdg;
            } catch (Exception e) {
                Log.e("SignInfoUtils", "", e);
                mdg = "";
            }
        }
        return mdg;
    }

    private static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // %02x pads each byte to two digits and prints negative bytes as unsigned, e.g. 0x0A
            // gives "0a" and -1 gives "ff", so a 16-byte MD5 becomes 32 characters.
            buffer.append(String.format("%02x", bytes[i]));
        }

        return buffer.toString();
    }


}
