package com.drabetec.instance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;

import com.drabetec.activity.PictureActivity;

import la.meizhi.app.gogal.R;

/**
 * The environment check of the self photo: preview frames that are too dark or too bright give
 * a hint; the first good one becomes the self photo and ends the scan.
 */
public class PictureSelfCheckInstance {

	// mean luma range of a usable frame
	private static final int MIN_LUMA = 40;
	private static final int MAX_LUMA = 220;

	private static PictureSelfCheckInstance sInstance = null;

	private Context mContext;
	private Handler mHandler;
	private boolean mInit = false;
	private Bitmap mBmpCache;

	private PictureSelfCheckInstance(Context context) {
		mContext = context.getApplicationContext();
	}

	/** Null until getInstance(Context) has made it. */
	public static PictureSelfCheckInstance getInstance() {
		return sInstance;
	}

	public static synchronized PictureSelfCheckInstance getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PictureSelfCheckInstance(context);
		}
		return sInstance;
	}

	public void Init() {
		mBmpCache = null;
		mInit = true;
	}

	public boolean IsInit() {
		return mInit;
	}

	public void Release() {
		mInit = false;
		mHandler = null;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public Bitmap getBmpCache() {
		return mBmpCache;
	}

	/** Checks one NV21 preview frame of the given size. */
	public void checkFrame(byte[] nv21, int width, int height) {
		if (!mInit || mHandler == null || mBmpCache != null) {
			return;
		}
		int lumaSize = width * height;
		long sum = 0;
		for (int i = 0; i < lumaSize; i++) {
			sum += nv21[i] & 0xff;
		}
		int luma = (int) (sum / lumaSize);
		if (luma < MIN_LUMA || luma > MAX_LUMA) {
			int hint = luma < MIN_LUMA ? R.string.picture_too_dark : R.string.picture_too_bright;
			mHandler.obtainMessage(PictureActivity.PICTURE_AUTO_FAIL, mContext.getString(hint)).sendToTarget();
			return;
		}
		mBmpCache = nv21ToBitmap(nv21, width, height);
		mHandler.obtainMessage(PictureActivity.PICTURE_STOP_SCAN, mContext.getString(R.string.picture_check_ok)).sendToTarget();
		mHandler.sendEmptyMessage(PictureActivity.PICTURE_AUTO_SUCCESS);
	}

	/** The frame in colour, turned upright (the front camera gives it lying on its side). */
	private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
		int lumaSize = width * height;
		int[] argb = new int[lumaSize];
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int y = nv21[j * width + i] & 0xff;
				int uv = lumaSize + (j >> 1) * width + (i & ~1);
				int v = (nv21[uv] & 0xff) - 128;
				int u = (nv21[uv + 1] & 0xff) - 128;
				int r = clamp(y + (int) (1.402f * v));
				int g = clamp(y - (int) (0.344f * u + 0.714f * v));
				int b = clamp(y + (int) (1.772f * u));
				argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		Bitmap bmp = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		matrix.postRotate(-90);
		return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}
}
