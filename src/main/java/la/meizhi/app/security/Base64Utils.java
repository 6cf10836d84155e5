/*
 * Turns bytes into Base64 text on one line with no line breaks, and decodes such text back into
 * bytes.
 */
package la.meizhi.app.security;

import android.util.Base64;

public class Base64Utils
{
	public static String encodeByByte(byte[] data)
	{
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data)
	{
		return Base64.decode(data, Base64.DEFAULT);
	}
}
