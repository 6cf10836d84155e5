package com.drabetec.util;

/**
 * The app's Log, with one-argument info lines.
 */
public class Log extends la.meizhi.app.utils.Log {

	private static final String TAG = "drabetec";

	public static void i(String msg) {
		i(TAG, msg);
	}
}
