/*
 * Action-sheet callback for a product on the live set-up screen: command 1 opens its detail page,
 * command 2 removes it from the grid adapter, and other commands and cancel do nothing.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.utils.ActivityHelper;

/**
 * A linked product: 1 its page, 2 taken off the live.
 */
public class ProductMenuCallback implements ActionSheetWindow.ActionSheetListener {
	private final CreateLiveNotify mActivity;
	private final ProductInfo mProduct;

	public ProductMenuCallback(CreateLiveNotify activity, ProductInfo product) {
		mActivity = activity;
		mProduct = product;
	}

	@Override
	public void onClick(int cmd) {
		if (cmd == 1) {
			ActivityHelper.showProductDetailPage(mActivity, mProduct);
		} else if (cmd == 2) {
			mActivity.productAdapter.removeObj(mProduct);
			// When the last product is removed, the empty grid is hidden and the add-product view
			// takes its place; e.g. one product, removed, leaves a count of 0.
			if (mActivity.productAdapter.getProductCount() == 0) {
				mActivity.gridView.setVisibility(View.GONE);
				mActivity.addProductView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCancel() {
	}
}
