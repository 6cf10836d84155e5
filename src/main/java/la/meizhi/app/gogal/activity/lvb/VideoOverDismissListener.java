package la.meizhi.app.gogal.activity.lvb;

import android.widget.PopupWindow;

/**
 * Closing the overlay over the video asks whether to leave (or end) the live.
 */
public class VideoOverDismissListener implements PopupWindow.OnDismissListener {
	private final LvbActivity mActivity;

	public VideoOverDismissListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onDismiss() {
		if (!mActivity.isFinishing()) {
			mActivity.showExitDialog();
		}
	}
}
