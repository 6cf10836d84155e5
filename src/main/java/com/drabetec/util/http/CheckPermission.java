package com.drabetec.util.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission check.
 */
public class CheckPermission {

	private Context mContext;

	public CheckPermission(Context context) {
		mContext = context;
	}

	/** True when any of the permissions is not granted yet. */
	public boolean permissionSet(String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}
}
