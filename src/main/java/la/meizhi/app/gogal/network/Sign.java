/*
 * Computes request signatures as the hex form of a SHA-1 digest taken over the user secret
 * followed by the request's sorted parameter string.
 */
package la.meizhi.app.gogal.network;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import la.meizhi.app.utils.HexUtils;

public class Sign {
	private final static String TAG = "Sign";
	
	/**
	 * Returns null when the secret is empty or the request has no token, and getRequestStr then
	 * sends no sign parameter.
	 */
	public static String getSign(Request req, String userSecret) {
		String sign = null;
		String signStr;
		
		if (userSecret == null || userSecret.isEmpty()) {
			return null;
		}
		
		signStr = req.getSignStr();
		if (signStr == null || signStr.isEmpty()) {
			return null;
		}
		
		sign = sign(signStr, userSecret);
		return sign;
	}
	
    public static String sign(String dataStr, String secret) {
        String sig = null;
        
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // The secret is prefixed to the data, e.g. secret s and data buildId12 hash the text
            // sbuildId12.
            md.update((secret + dataStr).getBytes());
            byte[] result = md.digest();
            sig = HexUtils.hexStringFromByteArray(result);
        } catch (NoSuchAlgorithmException e1) {
            // When the digest is unavailable, sig stays null and null is returned.
            e1.printStackTrace();
        }

        return sig;
    }
}
