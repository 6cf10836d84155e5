package la.meizhi.app.gogal.activity.lvb;

import android.content.DialogInterface;

/**
 * The host dismisses the end prompt: the overlay comes back.
 */
public class EndLiveCancelListener implements DialogInterface.OnCancelListener {
	private final LvbActivity mActivity;

	public EndLiveCancelListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		mActivity.showVideoOverView();
	}
}
