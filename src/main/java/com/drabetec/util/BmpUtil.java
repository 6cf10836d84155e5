package com.drabetec.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers of the face capture.
 */
public class BmpUtil {

	/** The bitmap as JPEG bytes. */
	public static byte[] Bitmap2Bytes(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** The bitmap scaled to the given width, keeping its aspect; the source is recycled if asked. */
	public static Bitmap getScaleBitmap(Bitmap bmp, int width, boolean recycleSrc) {
		int height = Math.max(1, bmp.getHeight() * width / bmp.getWidth());
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, true);
		if (recycleSrc && scaled != bmp) {
			bmp.recycle();
		}
		return scaled;
	}
}
