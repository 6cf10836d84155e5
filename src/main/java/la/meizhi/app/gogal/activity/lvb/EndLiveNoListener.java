package la.meizhi.app.gogal.activity.lvb;

import android.content.DialogInterface;

/**
 * The host keeps the live on: the overlay comes back.
 */
public class EndLiveNoListener implements DialogInterface.OnClickListener {
	private final LvbActivity mActivity;

	public EndLiveNoListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mActivity.showVideoOverView();
	}
}
