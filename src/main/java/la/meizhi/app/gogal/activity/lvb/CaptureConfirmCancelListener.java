package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

/**
 * Drops the picture and goes back to the choices.
 */
public class CaptureConfirmCancelListener implements View.OnClickListener {
	private final LvbActivity mActivity;

	public CaptureConfirmCancelListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.pickedImagePath = null;
		mActivity.sureScreenCaptureDialog.dismiss();
		mActivity.showCaptureDialog();
	}
}
