package com.drabetec.util;

import android.graphics.Bitmap;

/**
 * Resizes a picture to a width, replacing the source.
 */
public class MiniBitmap {

	public Bitmap resizeBitmap(Bitmap bmp, int width) {
		return BmpUtil.getScaleBitmap(bmp, width, true);
	}
}
