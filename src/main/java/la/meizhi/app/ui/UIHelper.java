/*
 * Static helpers for display text and view setup. They shorten user names, abbreviate large
 * counts, set view images while catching OutOfMemoryError, and clear a TextView background when a
 * touch ends.
 */
package la.meizhi.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.Constant;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.MathUtils;

public class UIHelper {
	private final static String TAG = "UIHelper";
	private final static int ONE_THOUSAND = 1000;
	private final static int TEN_THOUSAND = 10000;
	private final static int ONE_MILLION = 1000000;

	public static String getDisplayUserName(Context context, UserInfo user) {
		String target;
		target = user.userName == null ? "" : user.userName;
		// In DEBUG builds an empty name falls back to the numeric user id.
		if ((target == null || target.equals("")) && Constant.DEBUG) {
			target = String.valueOf(user.userId);
		}
		// Names longer than 10 characters keep the first 10 plus "...", so a 12-character name
		// becomes 13 characters.
		if (target.length() > 10) {
			target = target.substring(0, 10) + "...";
		}
		return target;
	}

	public static String getDisplayAnwserNum(int num) {

		int count = num;
		// The thresholds are strict: 1000 shows as "1000", 1001 goes to toKunit, 10001 goes to
		// toWunit, and anything above 1,000,000 is the fixed "100W+".
		if (count > ONE_MILLION) {
			return "100W+";
		} else if (count > TEN_THOUSAND) {
			return MathUtils.toWunit(count);
		} else if (count > ONE_THOUSAND) {
			return MathUtils.toKunit(count);
		} else {
			return String.valueOf(count);
		}

	}

	public static void setBackgroundResourceSafely(final View view,
												   final int resid) {
		// An OutOfMemoryError is logged and swallowed, and the view keeps its previous background.
		try {
			view.setBackgroundResource(resid);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "", e);
 		}
	}

	public static void setImageResourceSafely(final ImageView view,
											  final int resid) {
		try {
			view.setImageResource(resid);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "", e);
		}
	}

	public static void setTextViewClickBackground(final TextView tv) {
		tv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						tv.setBackgroundColor(0);
						break;
				}

				// Returning false lets the TextView's own touch and click handling still run. Only
				// ACTION_UP and ACTION_CANCEL reset the background to color 0.
				return false;
			}
		});
	}

	/**
	 * 根据资源id 解码出bitmap外部应该回收这个本地保存的图
	 */
	public static Bitmap decodeResource(Activity activity, int res) {
		// Returns null when decoding runs out of memory, so callers must check for null.
		Bitmap mbitmap = null;
		try {
			mbitmap = BitmapFactory.decodeResource(activity.getResources(), res);
		} catch (OutOfMemoryError e) {
		}
		return mbitmap;
	}

}
