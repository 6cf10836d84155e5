package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

/**
 * Closes the picture choices of a new product.
 */
public class CaptureCancelListener implements View.OnClickListener {
	private final LvbActivity mActivity;

	public CaptureCancelListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.screenCaptureDialog.dismiss();
	}
}
