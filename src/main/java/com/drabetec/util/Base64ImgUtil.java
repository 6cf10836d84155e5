package com.drabetec.util;

import android.util.Base64;

/**
 * Image bytes as Base64 text for form uploads.
 */
public class Base64ImgUtil {

	public static String GetImageStr(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
