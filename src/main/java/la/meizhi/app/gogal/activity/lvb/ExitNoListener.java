/*
 * Brings back the video overlay through LvbActivity.showVideoOverView when a viewer declines to
 * leave.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.DialogInterface;

/**
 * A viewer stays: the overlay comes back.
 */
public class ExitNoListener implements DialogInterface.OnClickListener {
	private final LvbActivity mActivity;

	public ExitNoListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not checked.
		mActivity.showVideoOverView();
	}
}
