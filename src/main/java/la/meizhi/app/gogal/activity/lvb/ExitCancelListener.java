package la.meizhi.app.gogal.activity.lvb;

import android.content.DialogInterface;

/**
 * A viewer dismisses the leave prompt: the overlay comes back.
 */
public class ExitCancelListener implements DialogInterface.OnCancelListener {
	private final LvbActivity mActivity;

	public ExitCancelListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		mActivity.showVideoOverView();
	}
}
