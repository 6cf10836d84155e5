/*
 * Shows one product, passed in as a ProductInfo intent extra, as a pull-to-refresh paging list.
 * The list has two headers: a picture slider and a ProductHeadView. Below them, adapter rows hold
 * the product pictures and related programs, and there is a buy button. On create and on every
 * pull refresh, two requests run side by side: one for the product detail and one for page 1 of
 * the related programs. Scrolling to the end asks for the next page. Every network callback only
 * posts a MSG_ code to getHandler(); handleMsg then updates mProduct, the adapter, the buy button
 * and the refresh frame.
 */
package la.meizhi.app.gogal.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.stat.StatService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.GetProductRefProgramListReq;
import la.meizhi.app.gogal.proto.GetProductRefProgramListRsp;
import la.meizhi.app.gogal.proto.product.GetProductDetailReq;
import la.meizhi.app.gogal.proto.product.GetProductDetailRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.MultiPicDisplayActivity;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.ui.widget.slider.SliderWidget;
import la.meizhi.app.utils.DeviceUtils;

public class ProductDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, PtrHandler, View.OnClickListener {
    /**
     * The activity finishes at once when this extra is missing. buy() reuses the same key string
     * when it starts OrderConfirmActivity.
     */
    public static final String INTENT_EXTRA_PRODUCT = "intent.extra.product";

    /**
     * Codes decoded by handleMsg. The two program outcomes differ by whether the rows are replaced
     * (refresh) or appended (load more).
     */
    private static final int MSG_GET_PRODUCT_SUC = 1;
    private static final int MSG_GET_PRODUCT_ERR = 2;
    private static final int MSG_LOAD_PROGRAM_SUC = 3;
    private static final int MSG_LOAD_PROGRAM_ERR = 4;
    private static final int MSG_REFRESH_PROGRAM_SUC = 5;
    private static final int MSG_REFRESH_PROGRAM_FAIL = 6;
    /**
     * Posted only by onRefreshBegin, as a timer that forces the pull refresh to close.
     */
    private static final int MSG_CLOSE_PTR = 500;

    private SliderWidget mSliderWidget;
    private ProductHeadView mProductView;
    private PtrClassicFrameLayout mPtrFrame;
    private View mTopBar;
    private PagingListView mListView;
    private ProductDetailAdapter mAdapter;
    private Button mBuyButton;

    private ProductInfo mProduct;

    private static final int PAGE_SIZE = 20;
    /**
     * The page number starts at 1. A refresh resets it to 1, and a load-more raises it by one
     * before the request goes out.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product, false);
        mProduct = (ProductInfo) getIntent().getParcelableExtra(INTENT_EXTRA_PRODUCT);
        if (mProduct != null) {
            setTitleText(mProduct.title);
            mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
            mPtrFrame.setPtrHandler(this);
            mPtrFrame.setLastUpdateTimeRelateObject(this);

            mListView = (PagingListView) findViewById(R.id.listview);
            // Image loading is paused while the list is scrolled or flung, so rows are not decoded
            // mid-scroll.
            mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
            mListView.setOnItemClickListener(this);
            mListView.setPagingableListener(new Pagingable() {
                @Override
                public void onLoadMoreItems() {
                    // Increments first, so the request asks for the following page; for example,
                    // pages 1 and 2 are shown and page 3 is requested.
                    mPage++;
                    requestProgramList(false);
                }
            });

            mTopBar = findViewById(R.id.top_bar);
            ViewGroup.LayoutParams params = mTopBar.getLayoutParams();
            // The top bar is resized to exactly the status bar height.
            params.height = DeviceUtils.getStatusBarHeight(getResources());
            mTopBar.setLayoutParams(params);

            mBuyButton = (Button) findViewById(R.id.btn_buy);
            mBuyButton.setOnClickListener(this);
            findViewById(R.id.btn_back).setOnClickListener(this);
            // This runs after mBuyButton is assigned because addHeadView calls bindBuyBtnView.
            // Headers and footer are added before setAdapter, since older ListView versions
            // require that order.
            addHeadView();
            addFootView();
            mAdapter = new ProductDetailAdapter(this);
            // The adapter starts with the intent's pictures, so images show before the detail
            // reply arrives.
            mAdapter.addImgList(mProduct.pictures);
            mAdapter.build();
            mListView.setAdapter(mAdapter);

            getProgressTip().showLoadingDialog(getString(R.string.progress_loading));
            // The product and program requests run in parallel. Only the product reply, success
            // or failure, dismisses the loading dialog.
            loadProduct();
            requestProgramList(true);
        } else {
            finish();
        }
    }

    /**
     * With refresh=true the page is reset to 1 and the replies use the REFRESH codes; otherwise
     * the replies use the LOAD codes. hasMore travels in arg1 and the list in obj. On failure the
     * error code goes in arg1.
     */
    private void requestProgramList(final boolean refresh) {
        if (refresh) {
            mPage = 1;
        }
        GetProductRefProgramListReq req = new GetProductRefProgramListReq();
        req.pageNum = mPage;
        req.pageSize = PAGE_SIZE;
        req.productId = mProduct.productId;
        CmdConnector.sendRequest(CmdCommand.CMD_LIST_REF_PROGRAM, req, GetProductRefProgramListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProductRefProgramListRsp rsp = (GetProductRefProgramListRsp) data;
                if (refresh) {
                    getHandler().obtainMessage(MSG_REFRESH_PROGRAM_SUC, rsp.hasMore, 0, rsp.refProgramList).sendToTarget();
                } else {
                    getHandler().obtainMessage(MSG_LOAD_PROGRAM_SUC, rsp.hasMore, 0, rsp.refProgramList).sendToTarget();
                }
            }

            @Override
            public void onError(int error, String msg) {
                if (refresh) {
                    getHandler().obtainMessage(MSG_REFRESH_PROGRAM_FAIL, error, 0).sendToTarget();
                } else {
                    getHandler().obtainMessage(MSG_LOAD_PROGRAM_ERR, error, 0).sendToTarget();
                }
            }
        });
    }

    /**
     * The reply is posted as MSG_GET_PRODUCT_SUC with the fresh ProductInfo, or as
     * MSG_GET_PRODUCT_ERR with no details.
     */
    private void loadProduct() {
        GetProductDetailReq req = new GetProductDetailReq();
        req.productId = mProduct.productId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_DETAIL, req, GetProductDetailRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProductDetailRsp rsp = (GetProductDetailRsp) data;
                getHandler().obtainMessage(MSG_GET_PRODUCT_SUC, rsp.product).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_GET_PRODUCT_ERR).sendToTarget();
            }
        });
    }

    private void addHeadView() {
        // The slider gets only the first picture, or an empty list when the product has none. The
        // current time serves as that banner's id.
        List<BannerObjInfo> data = new ArrayList<>();
        if (mProduct.pictures != null && mProduct.pictures.size() > 0) {
            BannerObjInfo obj = new BannerObjInfo();
            obj.bannerObjId = System.currentTimeMillis();
            obj.pictures = mProduct.pictures.get(0);
            data.add(obj);
        }

        mSliderWidget = new SliderWidget(this, R.layout.widget_product_pictures_player, false);
        mSliderWidget.setData(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pictures are copied into an ArrayList so that the Intent takes them as a
                // Serializable extra. The click opens the full-screen viewer for all pictures.
                ArrayList<String> tempList = new ArrayList<String>();
                tempList.addAll(mProduct.pictures);
                Intent intent = new Intent(ProductDetailActivity.this, MultiPicDisplayActivity.class);
                intent.putExtra("intent.extra.data", tempList);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        }, data, DisplayImageUtils.getOptionForProductBg());

        // The slider is header 0 and the product view is header 1. onItemClick depends on there
        // being exactly two headers.
        mListView.addHeaderView(mSliderWidget);
        mProductView = new ProductHeadView(this);
        mProductView.bindData(mProduct);
        mListView.addHeaderView(mProductView);
        bindBuyBtnView();
    }

    /**
     * A product with productState 1 and stock above 0 gets an enabled buy-now button. State 1 with
     * stock 0 gets a disabled button with the no-stock label. Any other state, or a null product,
     * gets a disabled button with the sold-out label.
     */
    private void bindBuyBtnView() {
        if (mProduct != null && mProduct.productState == 1) {
            if (mProduct.stock > 0) {
                mBuyButton.setEnabled(true);
                mBuyButton.setText(R.string.buy_now_text);
            } else {
                mBuyButton.setEnabled(false);
                mBuyButton.setText(R.string.buy_now_text_no_stock);
            }
        } else {
            mBuyButton.setEnabled(false);
            mBuyButton.setText(R.string.product_solout);
        }
    }

    private void addFootView() {
        View view = new View(this);
        // Adds a blank, non-selectable footer 45dp tall, with dip converted to pixels.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(this, 45.0F));
        view.setLayoutParams(lp);
        mListView.addFooterView(view, null, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the two headers first. With 5 adapter rows, positions 2 to 6 map to
        // rows 0 to 4. Positions 0 and 1 are the headers and position 7 is the footer, so those
        // clicks are ignored.
        if (position < 2 || position >= mAdapter.getCount() + 2) {
            return;
        }

        ItemData item = mAdapter.getItem(position - 2);
        // Only program rows react to a click; picture and title rows do nothing.
        switch (item.type) {
            case ProductDetailAdapter.ITEM_TYPE_PROGRAM:
                StatService.trackCustomEvent(this, "a_product_ref_video", "商品详情-相关视频");
                ProgramInfo entity = (ProgramInfo) item.data;
                LoadProgramHelper.handleClickProgram(this, this, entity);
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_GET_PRODUCT_SUC:
                getProgressTip().dismissLoadingDialog();
                mPtrFrame.refreshComplete();
                mProduct.copy((ProductInfo) msg.obj);
                if (mProductView != null) {
                    mProductView.bindData(mProduct);
                    mAdapter.addImgList(mProduct.pictures);
                    mAdapter.build();
                    mAdapter.notifyDataSetChanged();
                }
                bindBuyBtnView();
                break;
            // There is no break here: after dismissing the dialog, control falls into the
            // program-failure cases and ends the pull refresh.
            case MSG_GET_PRODUCT_ERR:
                getProgressTip().dismissLoadingDialog();
            case MSG_LOAD_PROGRAM_ERR:
            // Any failure ends the pull refresh; the lists are left as they were.
            case MSG_REFRESH_PROGRAM_FAIL:
                mPtrFrame.refreshComplete();
                break;
            case MSG_LOAD_PROGRAM_SUC:
                mPtrFrame.refreshComplete();
                // A null list leaves the rows and the hasMore flag unchanged. arg1 == 1 means the
                // server has another page.
                if (msg.obj != null) {
                    mAdapter.addProgramList((List<ProgramInfo>) msg.obj);
                    mListView.setHasMoreItems(msg.arg1 == 1);
                    mAdapter.build();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_REFRESH_PROGRAM_SUC:
                mPtrFrame.refreshComplete();
                // Only the program rows are cleared; the pictures stay. The new list is then
                // appended in their place.
                mAdapter.removeAllProductList();
                if (msg.obj != null) {
                    mAdapter.addProgramList((List<ProgramInfo>) msg.obj);
                    mListView.setHasMoreItems(msg.arg1 == 1);
                    mAdapter.build();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_CLOSE_PTR:
                mPtrFrame.refreshComplete();
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The library default permits a pull only when the content cannot scroll any further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadProduct();
        requestProgramList(true);
        mListView.setHasMoreItems(false);
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_buy:
                buy();
                break;
        }
    }

    private void buy() {
        // Buying needs the seller from the header view. Without it, the click does nothing.
        if (mProduct != null && mProductView.getSaler() != null) {
            Intent intent = new Intent(this, OrderConfirmActivity.class);
            intent.putExtra("intent.extra.product", mProduct);
            intent.putExtra("intent.extra.user", mProductView.getSaler());
            startActivity(intent);
        }
    }
}
