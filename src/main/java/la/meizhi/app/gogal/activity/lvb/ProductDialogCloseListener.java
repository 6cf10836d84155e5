package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

/**
 * Closes the host's product dialog and brings the overlay back.
 */
public class ProductDialogCloseListener implements View.OnClickListener {
	private final LvbActivity mActivity;

	public ProductDialogCloseListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.productShowDialog.dismiss();
		mActivity.toggleOverlay();
	}
}
