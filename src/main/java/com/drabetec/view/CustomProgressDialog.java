/*
 * A ProgressDialog whose cancelability is fixed at construction, with a message taken from a
 * string resource and a dismiss that does nothing when the dialog is not showing.
 */
package com.drabetec.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A waiting dialog with a message.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context, boolean cancelable) {
		super(context);
		setCancelable(cancelable);
	}

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}

	public void showDialog() {
		show();
	}

	public void dismissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
