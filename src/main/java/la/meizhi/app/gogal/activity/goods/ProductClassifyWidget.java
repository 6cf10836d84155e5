/*
 * A FrameLayout that inflates a grid, attaches a ProductClassifyAdapter with an empty list, and
 * requests the product classify list as soon as it is constructed. The network callbacks do not
 * touch the adapter; they post a message to the handler from HandlerBinder, and handleMessage
 * passes a successful result to the adapter. A failure message is posted but nothing handles it,
 * so the grid keeps whatever it already shows.
 */
package la.meizhi.app.gogal.activity.goods;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.goods.GoodClassifyInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.icon.GoodClassifyListRsp;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.widget.NoScrollGridView;

public class ProductClassifyWidget extends FrameLayout implements Handler.Callback {
    public NoScrollGridView mGridView;
    private static final int MSG_GET_PRODUCT_CLASSIFY_LIST_SUC = 1;
    private static final int MSG_GET_PRODUCT_CLASSIFY_LIST_FAIL = 2;
    public ProductClassifyAdapter mAdapter;
    /**
     * Built with this as the callback, so messages from getHandler() arrive in handleMessage.
     */
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);

    public ProductClassifyWidget(Activity context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.view_goods_product_classify, this);
        mGridView = (NoScrollGridView) findViewById(R.id.product_classify_gridview);
        // The grid starts empty and fills only after a successful response.
        mAdapter = new ProductClassifyAdapter(context,new ArrayList<GoodClassifyInfo>());
        mGridView.setAdapter(mAdapter);

        // Each construction sends one request; getProductClassify is public and can be called
        // again to refresh.
        getProductClassify();
    }

    public void getProductClassify() {
        BaseRequest req = new BaseRequest();
        CmdConnector.sendRequest(CmdCommand.CMD_PRODUCT_CLASSIFY, req,
                GoodClassifyListRsp.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GoodClassifyListRsp rsp = (GoodClassifyListRsp) data;
                        // The response's list travels as msg.obj to the success case.
                        mHandlerBinder.getHandler().obtainMessage(MSG_GET_PRODUCT_CLASSIFY_LIST_SUC, rsp.goodClassifyList).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // Carries no payload; handleMessage has no case for this code, so it falls
                        // to default.
                        mHandlerBinder.getHandler().obtainMessage(MSG_GET_PRODUCT_CLASSIFY_LIST_FAIL).sendToTarget();
                    }
                });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_PRODUCT_CLASSIFY_LIST_SUC: {
                // An unchecked cast of the list posted on success; a null list is ignored by
                // setData.
                List<GoodClassifyInfo> list = (List<GoodClassifyInfo>)msg.obj;
                mAdapter.setData(list);
            }
            break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // specifies.
        return false;
    }
}
