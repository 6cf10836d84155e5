/*
 * Ends the viewer's session with LvbActivity.exitLiveProgram, the same call the host's end prompt
 * makes.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.DialogInterface;

/**
 * A viewer confirms leaving the live.
 */
public class ExitYesListener implements DialogInterface.OnClickListener {
	private final LvbActivity mActivity;

	public ExitYesListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not checked.
		mActivity.exitLiveProgram();
	}
}
