/*
 * Network callback for adding a product: success posts the new productInfo as message 15, which
 * adds it to the program, and failure posts the error text as message 17, which hides the progress
 * tip and toasts it.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.AddProductRsp;

/**
 * A product put on sale from the live: it joins the live.
 */
public class SubmitProductCallback implements CmdCallback {
	private final LvbActivity mActivity;

	public SubmitProductCallback(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(BaseResponse rsp) {
		mActivity.uiHandler.obtainMessage(15, ((AddProductRsp) rsp).productInfo).sendToTarget();
	}

	@Override
	public void onError(int errCode, String errMsg) {
		mActivity.uiHandler.obtainMessage(17, errMsg).sendToTarget();
	}
}
