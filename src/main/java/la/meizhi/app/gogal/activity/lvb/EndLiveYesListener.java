/*
 * Calls LvbActivity.exitLiveProgram from the end prompt's confirm button.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.DialogInterface;

/**
 * The host confirms ending the live.
 */
public class EndLiveYesListener implements DialogInterface.OnClickListener {
	private final LvbActivity mActivity;

	public EndLiveYesListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so any button given this listener ends the live.
		mActivity.exitLiveProgram();
	}
}
