package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

/**
 * Puts the new product on sale once its form passes the checks.
 */
public class ProductDialogSubmitListener implements View.OnClickListener {
	private final LvbActivity mActivity;

	public ProductDialogSubmitListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (mActivity.checkProductForm()) {
			mActivity.uploadProductPicture();
		}
	}
}
