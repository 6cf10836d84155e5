/*
 * Shows a normal toast with the given text through ToastUtils, using the context given at
 * construction.
 */
package com.drabetec.util;

import android.content.Context;

import la.meizhi.app.utils.ToastUtils;

/**
 * A toast through the app's ToastUtils.
 */
public class ToastShow {

	private Context mContext;

	public ToastShow(Context context) {
		mContext = context;
	}

	public void show(String msg) {
		ToastUtils.showNormalToast(mContext, msg);
	}
}
