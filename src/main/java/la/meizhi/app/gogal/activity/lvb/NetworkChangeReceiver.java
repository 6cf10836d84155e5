/*
 * Recomputes LvbActivity.isNetworkPoor on each connectivity broadcast and shows a toast while it
 * is poor, unless isPrompting is already set; GuideTask clears that flag so a later change can
 * prompt again.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import la.meizhi.app.gogal.R;
import la.meizhi.app.util.NetworkUtil;

/**
 * Tracks whether the viewer is off Wi-Fi, and says so once.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	private final LvbActivity mActivity;

	public NetworkChangeReceiver(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any network type other than 1 sets the flag.
		mActivity.isNetworkPoor = NetworkUtil.getNetworkType(mActivity) != 1;
		if (mActivity.isNetworkPoor && !mActivity.isPrompting) {
			mActivity.isPrompting = true;
			mActivity.getToastTip().showToast(R.string.live_network_prompt);
		}
	}
}
