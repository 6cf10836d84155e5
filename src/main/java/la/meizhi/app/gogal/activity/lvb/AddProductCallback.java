/*
 * Relays the result of adding a product to the activity's UI handler. Success posts message 16
 * with the product, and failure posts message 17 with the error text, so both results are handled
 * on the handler's thread.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * A product joined the live: it is listed and shown.
 */
public class AddProductCallback implements CmdCallback {
	private final LvbActivity mActivity;
	private final ProductInfo mProduct;

	public AddProductCallback(LvbActivity activity, ProductInfo product) {
		mActivity = activity;
		mProduct = product;
	}

	@Override
	public void onSuccess(BaseResponse rsp) {
		mActivity.uiHandler.obtainMessage(16, mProduct).sendToTarget();
	}

	@Override
	public void onError(int errCode, String errMsg) {
		mActivity.uiHandler.obtainMessage(17, errMsg).sendToTarget();
	}
}
