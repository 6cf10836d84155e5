/*
 * Closes the confirmation dialog and shows the captured frame in the product form's image view.
 * The frame was already decoded into screenCaptureBitmap when the picture was taken.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

/**
 * Uses the picture for the new product's form.
 */
public class CaptureConfirmOkListener implements View.OnClickListener {
	private final LvbActivity mActivity;

	public CaptureConfirmOkListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.sureScreenCaptureDialog.dismiss();
		mActivity.productShowDialog.image.setImageBitmap(mActivity.screenCaptureBitmap);
	}
}
