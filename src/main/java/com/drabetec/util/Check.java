package com.drabetec.util;

/**
 * Input checks.
 */
public class Check {

	public static boolean IsStringNULL(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** The number the text holds, or 0 when it holds none. */
	public static int IsNum(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
