package com.drabetec.util;

import la.meizhi.app.MZAppBase;

/**
 * Leaves the certification screens: they are the app's auth activities.
 */
public class App {

	public static void ExitApp() {
		MZAppBase.getApp().finishAuthActivities();
	}
}
