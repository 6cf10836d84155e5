/*
 * Sliding panel that shows one product: a list whose header is a ProductHeadView with seller
 * clicks off, and whose rows come from the product's pictures. When the container adds the panel,
 * onAddInContainer turns the bottom button into a buy button, sets its state from the given
 * product and requests fresh product detail. A successful response is posted to handleMessage,
 * merged into mProduct with copy, and the button state is recomputed. Buying opens
 * OrderConfirmActivity with the product and the seller, but only once the header has loaded the
 * seller.
 */
package la.meizhi.app.gogal.activity.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.GetProductDetailReq;
import la.meizhi.app.gogal.proto.product.GetProductDetailRsp;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.slidinglayout.IWidgetContainer;
import la.meizhi.app.ui.widget.slidinglayout.SlidingWidget;

public class ProductWidget extends SlidingWidget implements Handler.Callback {

    private static final int MSG_GET_PRODUCT_SUC = 1;
    private static final int MSG_GET_PRODUCT_ERR = 2;
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);
    private Activity mActivity;
    private PagingListView mListView;
    private ProductDetailAdapter mAdapter;
    private ProductHeadView mProductView;
    /**
     * Bottom button handed in by the container; null before onAddInContainer and after onRemove,
     * which bindBuyBtn checks.
     */
    private TextView mBuyBtnView;
    private ProductInfo mProduct;
    private IWidgetContainer mWidgetContainer;

    public ProductWidget(Activity activity, ProductInfo pi, IWidgetContainer container) {
        super(activity);
        mActivity = activity;
        mProduct = pi;
        mWidgetContainer = container;
        LayoutInflater.from(activity).inflate(R.layout.widget_product, this);
        mListView = (PagingListView) findViewById(R.id.listview);
        // Universal Image Loader's PauseOnScrollListener pauses image loading while the list is
        // scrolled or flung.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true ,true));
        addHeadView();
        mAdapter = new ProductDetailAdapter(activity, false);
        mAdapter.addImgList(mProduct.pictures);
        mAdapter.build();
        mListView.setAdapter(mAdapter);
    }

    private void addHeadView() {
        // Passing false keeps avatar taps from opening the seller inside this panel; binding also
        // starts the seller lookup that buy depends on.
        mProductView = new ProductHeadView(mActivity, false);
        mProductView.bindData(mProduct);
        mListView.addHeaderView(mProductView);
    }

    @Override
    public void onBottomBtnClick(TextView bottomBtn) {
        buy();
    }

    @Override
    public void onLeftBtnClick(TextView leftBtn) {
    }

    private void buy() {
        // Returns without feedback when the seller is not loaded yet or its lookup failed.
        if (mProduct == null || mProductView.getSaler() == null) {
            return;
        }
        Intent intent = new Intent(mActivity, OrderConfirmActivity.class);
        // Product and seller go in under fixed string keys; putExtra accepts them only if their
        // types are Serializable or Parcelable.
        intent.putExtra("intent.extra.product", mProduct);
        intent.putExtra("intent.extra.user", mProductView.getSaler());
        mActivity.startActivity(intent);
    }

    @Override
    public void onRemoved() {
    }

    @Override
    public void onRemove() {
        // Dropping the button reference makes a detail response that arrives after removal skip
        // the button update in bindBuyBtn.
        mWidgetContainer = null;
        mBuyBtnView = null;
    }

    @Override
    public void onAddInContainer(View titleBar, TextView title, TextView leftBtn, TextView closeBtn,
            TextView bottomBtn, View container, View dragContainer) {
        bottomBtn.setText(R.string.buy_now_text);
        bottomBtn.setBackgroundResource(R.drawable.btn_bg_follow_selector);
        bottomBtn.setVisibility(View.VISIBLE);
        title.setText(R.string.product_detail_title);
        closeBtn.setVisibility(View.VISIBLE);
        dragContainer.setBackgroundColor(Color.WHITE);
        mBuyBtnView = bottomBtn;
        bindBuyBtn();
        // The button state is first set from the given product, then corrected when the detail
        // request answers; each add sends a new request.
        loadProduct();
    }

    private void bindBuyBtn() {
        if (mBuyBtnView != null) {
            // Buying is enabled only when productState is 1 and stock is positive. For example,
            // state 1 with stock 3 enables buy, and state 1 with stock 0 shows the no-stock text.
            // Any other state, or a null product, shows product_solout; both of these leave the
            // button disabled.
            if (mProduct != null && mProduct.productState == 1) {
                if (mProduct.stock <= 0) {
                    mBuyBtnView.setEnabled(false);
                    mBuyBtnView.setText(R.string.buy_now_text_no_stock);
                } else {
                    mBuyBtnView.setEnabled(true);
                    mBuyBtnView.setText(R.string.buy_now_text);
                }
            } else {
                mBuyBtnView.setEnabled(false);
                mBuyBtnView.setText(R.string.product_solout);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_PRODUCT_SUC:
                // mProduct is updated in place rather than reassigned, so the header's mData stays
                // the same object; only the buy button is redrawn, and the header keeps the text
                // it showed at construction.
                mProduct.copy((ProductInfo)msg.obj);
                bindBuyBtn();
                break;
            // MSG_GET_PRODUCT_ERR falls here, leaving the button as set from the original product.
            default:
                break;
        }
        return false;
    }

    //////////////////////////
    // RequestData
    //////////////////////////
    private void loadProduct() {
        GetProductDetailReq req = new GetProductDetailReq();
        // Only the product id is sent; the callbacks post messages instead of changing views, and
        // the returned product travels as msg.obj.
        req.productId = mProduct.productId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_DETAIL, req, GetProductDetailRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                GetProductDetailRsp rsp = (GetProductDetailRsp) data;
                mHandlerBinder.getHandler().obtainMessage(MSG_GET_PRODUCT_SUC, rsp.product).sendToTarget();
            }

            @Override
            public void onError(int code, String error) {
                mHandlerBinder.getHandler().obtainMessage(MSG_GET_PRODUCT_ERR).sendToTarget();
            }
        });
    }

}
