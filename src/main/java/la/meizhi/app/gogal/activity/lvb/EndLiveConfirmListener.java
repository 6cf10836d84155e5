/*
 * Ends the live through LvbActivity.exitLiveProgram when the notice's button is pressed.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.DialogInterface;

/**
 * The stream-closed notice: ending the live.
 */
public class EndLiveConfirmListener implements DialogInterface.OnClickListener {
	private final LvbActivity mActivity;

	public EndLiveConfirmListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Which button was pressed is not checked.
		mActivity.exitLiveProgram();
	}
}
