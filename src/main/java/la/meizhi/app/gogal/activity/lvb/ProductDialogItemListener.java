/*
 * Item listener for the host's product dialog: the tapped row's product is looked up by position,
 * the dialog closes, the overlay comes back, the product joins the running program, and message 9
 * puts it in the showcase.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;

/**
 * One of the live's products: the host shows it to the viewers now.
 */
public class ProductDialogItemListener implements AdapterView.OnItemClickListener {
	private final LvbActivity mActivity;
	private final List<ProductInfo> mProducts;

	public ProductDialogItemListener(LvbActivity activity, List<ProductInfo> products) {
		mActivity = activity;
		mProducts = products;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mProducts directly, so this list must be the one the dialog's adapter
		// shows, in the same order.
		ProductInfo product = mProducts.get(position);
		mActivity.productShowDialog.dismiss();
		mActivity.toggleOverlay();
		mActivity.addProductToProgramRealtime(product);
		// The id is cast to long so the boxed object is a Long, which the handler's case 9
		// unboxes.
		mActivity.uiHandler.obtainMessage(9, (long) product.productId).sendToTarget();
	}
}
