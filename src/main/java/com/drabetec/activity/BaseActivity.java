package com.drabetec.activity;

import android.os.Bundle;

import com.drabetec.instance.SharedPrefCfgInstance;

/**
 * Base of the certification screens: the app's BaseActivity, with the certification settings
 * loaded before a screen reads them.
 */
public class BaseActivity extends la.meizhi.app.ui.BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPrefCfgInstance.getInstance(getApplicationContext());
	}
}
