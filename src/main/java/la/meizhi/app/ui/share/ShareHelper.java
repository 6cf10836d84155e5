/*
 * Picks a share logo address that matches the screen density and recognizes those same addresses.
 */
package la.meizhi.app.ui.share;

import android.app.Activity;
import android.util.DisplayMetrics;

import la.meizhi.app.utils.StringUtils;

public class ShareHelper {
	public static String getLogoUrl(Activity mActivity) {
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();

		// A density up to 1.5 gets the 120-pixel logo and one above 3.0 gets the 512-pixel logo.
		// Anything in between, such as 2.0 or exactly 3.0, gets the 144-pixel logo.
		if (dm.density <= 1.5)
			return "http://logo-cdn.example/logo-120-120.png";
		if (dm.density > 3.0f)
			return "http://logo-cdn.example/logo-512-512.png";
		return "http://logo-cdn.example/logo-144-144.png";
	}

	/**
	 * True for any input StringUtils.isNull accepts and for each of the three logo addresses
	 * above.
	 */
	public static boolean isLogoUrl(String url) {
		return StringUtils.isNull(url)
				|| url.equals("http://logo-cdn.example/logo-120-120.png")
				|| url.equals("http://logo-cdn.example/logo-512-512.png")
				|| url.equals("http://logo-cdn.example/logo-144-144.png");
	}
}
