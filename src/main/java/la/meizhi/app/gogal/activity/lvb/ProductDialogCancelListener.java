/*
 * Click listener that resets the new-product form: it forgets the picked image path and picture
 * list and empties the title, price and stock fields.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

/**
 * Clears the new product's form.
 */
public class ProductDialogCancelListener implements View.OnClickListener {
	private final LvbActivity mActivity;

	public ProductDialogCancelListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.pickedImagePath = null;
		mActivity.pickedPictures.clear();
		mActivity.productShowDialog.title.setText("");
		mActivity.productShowDialog.price.setText("");
		mActivity.productShowDialog.stock.setText("");
	}
}
