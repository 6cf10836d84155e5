/*
 * Tells CreateLiveNotify's handler, by message code alone, that the live's location was found.
 */
package la.meizhi.app.gogal.activity.lvb;

import com.tencent.map.geolocation.TencentLocation;
import la.meizhi.app.utils.LbsCallback;

/**
 * The place of the live, once found.
 */
public class LocationCallback extends LbsCallback {
	private final CreateLiveNotify mActivity;

	public LocationCallback(CreateLiveNotify activity) {
		mActivity = activity;
	}

	@Override
	public void locationSuccCallback(TencentLocation location) {
		// The TencentLocation argument is not forwarded.
		mActivity.getHandler().sendEmptyMessage(CreateLiveNotify.MSG_LBS_SUC);
	}

	/**
	 * A failure sends nothing, so the screen is not told that locating failed.
	 */
	@Override
	public void locationFailCallback(int errorcode) {
	}
}
