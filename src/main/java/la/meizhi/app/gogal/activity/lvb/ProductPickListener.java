/*
 * Listener for the viewer's product popup: a tap on a product closes the popup and opens its page,
 * and a buy tap does the same with the buy flag set, only when isLogin passes.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.widget.PopupDialog;

/**
 * A product in the viewer's product list: its page, or buying it.
 */
public class ProductPickListener implements ProductHListAdapter.OnItemClickListener {
	private final LvbActivity mActivity;
	private final PopupDialog mPopup;

	public ProductPickListener(LvbActivity activity, PopupDialog popup) {
		mActivity = activity;
		mPopup = popup;
	}

	@Override
	public void onItemClick(ProductInfo product) {
		mPopup.dismiss();
		mActivity.openProductPage(product, false);
	}

	@Override
	public void onBuy(ProductInfo product) {
		// isLogin is given the live as the origin; when it returns false the popup stays open and
		// no page opens.
		if (mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
			mPopup.dismiss();
			mActivity.openProductPage(product, true);
		}
	}
}
