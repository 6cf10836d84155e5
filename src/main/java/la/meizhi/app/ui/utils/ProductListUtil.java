/*
 * Forwards each call unchanged to ActivityHelper and keeps no state, so callers may use either
 * name.
 */
package la.meizhi.app.ui.utils;

import android.app.Activity;

import java.util.ArrayList;

import la.meizhi.app.gogal.entity.ProgramInfo;

/**
 * The live screens' names for ActivityHelper's product picker and live result screen.
 */
public class ProductListUtil {

	public static void pickProducts(Activity activity, int requestCode, ArrayList<Integer> checkedIds) {
		ActivityHelper.getProducts(activity, requestCode, checkedIds);
	}

	/**
	 * Makes the same call as pickProducts, with the same arguments, so the two are
	 * interchangeable.
	 */
	public static void startPickProducts(Activity activity, int requestCode, ArrayList<Integer> checkedIds) {
		ActivityHelper.getProducts(activity, requestCode, checkedIds);
	}

	public static void show(Activity activity, boolean isCreator, long liveTime, ProgramInfo programInfo, boolean isLvb) {
		ActivityHelper.showLiveResult(activity, isCreator, liveTime, programInfo, isLvb);
	}
}
