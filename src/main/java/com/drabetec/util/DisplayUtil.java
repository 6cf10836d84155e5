package com.drabetec.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;

import la.meizhi.app.utils.DeviceUtils;

/**
 * The app's DeviceUtils (dip2px and screen sizes), with the root view and screen size of a screen.
 */
public class DisplayUtil extends DeviceUtils {

	/** The content view of the activity. */
	public static View getRootView(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

	public static Point getScreenMetrics(Context context) {
		return new Point(getScreenWidth(context), getScreenHeight(context));
	}
}
