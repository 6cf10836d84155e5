/*
 * Fetches one product's detail by id and then opens the product detail page for it. showProduct
 * shows a loading dialog, but only when the activity is an IUIContainer, and then sends the
 * request. The network callback does not touch the UI directly: it posts a message to the
 * HandlerBinder's handler, and handleMessage acts on it. On either outcome handleMessage dismisses
 * the dialog. Only a success goes on to open the page.
 */
package la.meizhi.app.gogal.activity.market;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.GetProductDetailReq;
import la.meizhi.app.gogal.proto.product.GetProductDetailRsp;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.utils.ActivityHelper;

public class LoadProductHelper implements Handler.Callback {

    private static final int MSG_GET_PRODUCT_SUC = 1;
    private static final int MSG_GET_PRODUCT_ERR = 2;

    /**
     * Request results arrive through this binder's handler as MSG_ codes. The binder is given this
     * Callback, and handleMessage decodes those codes.
     */
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);
    private Activity mActivity;

    public LoadProductHelper(Activity activity) {
        this.mActivity = activity;
        // Resumed in the constructor, so the binder is resumed before showProduct can post
        // anything to its handler.
        mHandlerBinder.resume(this);
    }

    public void showProduct(final int productId) {
        if (mActivity instanceof IUIContainer) {
            ((IUIContainer) mActivity).getProgressTip().showLoadingDialog(mActivity.getString(R.string.progress_loading), 300L);
        }
        GetProductDetailReq req = new GetProductDetailReq();
        req.productId = productId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_DETAIL, req, GetProductDetailRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProductDetailRsp rsp = (GetProductDetailRsp) data;
                // The product is handed over as msg.obj instead of being used inside the network
                // callback.
                mHandlerBinder.getHandler().obtainMessage(MSG_GET_PRODUCT_SUC, rsp.product).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // The error code and message are dropped, so handleMessage only learns that the
                // request failed.
                mHandlerBinder.getHandler().obtainMessage(MSG_GET_PRODUCT_ERR).sendToTarget();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_PRODUCT_SUC:
                if (mActivity instanceof IUIContainer) {
                    ((IUIContainer) mActivity).getProgressTip().dismissLoadingDialog();
                }
                ActivityHelper.showProductDetailPage(mActivity, (ProductInfo) msg.obj);
                break;
            case MSG_GET_PRODUCT_ERR:
                if (mActivity instanceof IUIContainer) {
                    ((IUIContainer) mActivity).getProgressTip().dismissLoadingDialog();
                }
                break;
        }
        return false;
    }
}
