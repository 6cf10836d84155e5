/*
 * Click listener for the new-product form's picture slot; each click only hands off to the
 * activity's capture dialog, which offers camera or album.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

/**
 * The new product's picture: capture or album.
 */
public class ProductDialogAddPictureListener implements View.OnClickListener {
	private final LvbActivity mActivity;

	public ProductDialogAddPictureListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.showCaptureDialog();
	}
}
