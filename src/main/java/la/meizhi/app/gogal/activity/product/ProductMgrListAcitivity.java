/*
 * Shows one user's products as a paged list with pull-to-refresh, and for the owner adds controls
 * to create products and change their sale state. loadProductList sends a page request, and its
 * callback only posts a message. handleMsg then applies the result to the list, the refresh header
 * and the empty view, so all list changes go through the handler. A refresh resets the page to 1
 * and replaces all items, while paging increments mPage and appends. Adding a product goes from
 * the image picker to AddProductActivity, and either a successful add or a state change reloads
 * from page 1.
 */
package la.meizhi.app.gogal.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.ChangeProductStateReq;
import la.meizhi.app.gogal.proto.product.ChangeProductStateRsp;
import la.meizhi.app.gogal.proto.product.GetProductListReq;
import la.meizhi.app.gogal.proto.product.GetProductListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.DeviceUtils;

public class ProductMgrListAcitivity extends BaseActivity implements PtrHandler, AdapterView.OnItemClickListener, GetImageListener, ProductMgrListener{
	private PtrClassicFrameLayout mPtrFrame;
	private PagingListView mListView;
    private View mAddProductButtonView;
	private ProductMgrListAdapter mAdapter = null;
    private GetImageHelper mGetImageHelper;
    /**
     * Number of the last requested page; 1 is the first page.
     */
    private int mPage = 1;
    /**
     * Owner mode, read from INTENT_IS_HOST; it selects the product filter, the empty-state text
     * and whether the management controls appear.
     */
    private boolean mIsHost = false;
    private long mTargetUserId;

    public static final String INTENT_USER_ID = "intent.extra.userid";
    public static final String INTENT_IS_HOST = "intent.extra.ishost";
    public static final String INTENT_ADD_PRODUCT = "intent.extra.addproduct";

    /**
     * Page size sent with every list request.
     */
    private static final int PAGE_COUNT = 20;

    private static final int MSG_LOAD_MORE_SUC = 1;
    private static final int MSG_LOAD_MORE_FAIL = 2;
    private static final int MSG_REFRESH_SUC = 3;
    private static final int MSG_REFRESH_FAIL = 4;
    private static final int MSG_CHANGE_STATE_SUC = 5;
    private static final int MSG_CHAGE_STATE_FAIL = 6;
    private static final int MSG_CLOSE_PTR = 500;

    private static final int REQUEST_ADD_PRODUCT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_mgr_list);
        mAddProductButtonView = findViewById(R.id.btn_add_product);

		setTitleText(R.string.product_mgr_title);
		
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
		mPtrFrame.setPtrHandler(this);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		
        mListView = (PagingListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        // Pauses image loading while the list scrolls or flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));

        setLeftBtnBg(R.drawable.btn_back_selector);

        // Each load-more asks for the next page, and loadProductList(false) appends the result
        // instead of replacing the list.
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                mPage ++;
                loadProductList(false);
            }
        });

        // Falls back to 0 when the intent has no user id extra.
        mTargetUserId = getIntent().getLongExtra(INTENT_USER_ID,0l);
        mIsHost = getIntent().getBooleanExtra(INTENT_IS_HOST,false);
        // Only the owner gets the spacer footer and the add button.
        if(mIsHost){
            addFootView();
            mAddProductButtonView.setVisibility(View.VISIBLE);
        }else{
            mAddProductButtonView.setVisibility(View.GONE);
        }

        mAdapter = new ProductMgrListAdapter(this,this,mIsHost);
		mListView.setAdapter(mAdapter);

        mAddProductButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mGetImageHelper is assigned further down in onCreate, before any click can be
                // delivered.
                mGetImageHelper.showImageSheet(0, 20);
            }
        });

        mGetImageHelper = new GetImageHelper(this,this);

        // With INTENT_ADD_PRODUCT set, the picker opens at once, before the list has loaded.
        if(getIntent().getBooleanExtra(INTENT_ADD_PRODUCT,false)){
            mGetImageHelper.showImageSheet(0, 20);
        }

        // The first load is a refresh, so MSG_REFRESH_SUC or MSG_REFRESH_FAIL hides this loading
        // view.
        showLoadingView();
		loadProductList(true);
	}

    @Override
    public void setEmptyType(int type) {
        switch (type){
            case EMPTY_TYPE_NO_CONTENT:
                if(mIsHost){
                    setEmptyText(getString(R.string.user_host_product_empty_tip));
                    setEmptyImage(R.drawable.bg_nocontent_host);
                }else{
                    setEmptyText(getString(R.string.user_guest_product_empty));
                    setEmptyImage(R.drawable.bg_nocontent_guest);
                }
                break;
            case EMPTY_TYPE_NO_NETWORK:
                setEmptyText(getString(R.string.error_no_network));
                setEmptyImage(R.drawable.bg_no_network);
                break;
        }
    }

    private void addFootView(){
        View view = new View(this);
        // Adds a full-width spacer 46 dp tall that cannot be selected. It sits after the adapter's
        // rows, so its position equals mAdapter.getCount(), which onItemClick filters out.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(this,46));
        view.setLayoutParams(lp);
        view.setBackgroundResource(R.color.main_view_background);
        mListView.addFooterView(view,null,false);
    }
	
	@Override
	public void finish() {
		super.finish();
        // Applies the right-push animation to this activity's exit.
        overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
	}

    @Override
    protected void onDestroy() {
        if(mGetImageHelper != null){
            // Releases the image helper before the base class tears down the activity.
            mGetImageHelper.release();
        }
        super.onDestroy();
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mGetImageHelper != null){
            // Every result reaches the helper first; only then is the add-product result checked.
            mGetImageHelper.onActivityResult(requestCode, resultCode, data);
        }
        if(requestCode == REQUEST_ADD_PRODUCT && resultCode == Activity.RESULT_OK){
                // A saved product triggers a reload from page 1 so that it appears in the list.
                loadProductList(true);
        }
    }

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Delegates to the library's default check of whether the content can be pulled down.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull reloads from page 1. It stops paging and schedules the header to close in 5
        // s. Removing any pending close first keeps repeated pulls from stacking timers.
        mListView.setHasMoreItems(false);
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5 * 1000);
        loadProductList(true);
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_LOAD_MORE_SUC:{
            boolean hasMore = false;
            // arg1 carries rsp.hasMore, and only the value 1 means more pages exist.
            if(msg.arg1 == 1){
                hasMore = true;
            }
            @SuppressWarnings("unchecked")
            List<ProductInfo> data = (List<ProductInfo>) msg.obj;
            // onFinishLoading appends the page and sets whether paging continues.
            mListView.onFinishLoading(hasMore, data);
            break;
        }
		case MSG_LOAD_MORE_FAIL:
            // A failed page stops further paging.
            mListView.setHasMoreItems(false);
			break;
		case MSG_REFRESH_SUC:{
            hideLoadingView();
            boolean hasMore = false;
            if(msg.arg1 == 1){
                hasMore = true;
            }
            // Old items are removed first, so the page-1 result replaces the list instead of being
            // appended to it.
            mAdapter.removeAllItems();
            @SuppressWarnings("unchecked")
            List<ProductInfo> data = (List<ProductInfo>) msg.obj;
            mListView.onFinishLoading(hasMore, data);
            mPtrFrame.refreshComplete();
            // A null or empty first page shows the empty view with the no-content text for the
            // current mode.
            if(data == null || data.isEmpty()) {
                showEmptyViewInList(mListView);
                setEmptyType(EMPTY_TYPE_NO_CONTENT);
            }else{
                hideEmptyView();
            }
            break;
        }
		case MSG_REFRESH_FAIL:
            hideLoadingView();
            mListView.setHasMoreItems(false);
            // A finished refresh closes the header immediately. Otherwise it closes when
            // MSG_CLOSE_PTR fires.
            mPtrFrame.refreshComplete();
            break;
        case MSG_CLOSE_PTR:
            // Closes the header when the timeout posted by onRefreshBegin fires.
            mPtrFrame.refreshComplete();
            break;
        case MSG_CHANGE_STATE_SUC:{
            getProgressTip().dismissLoadingDialog();
            // A successful state change reloads from page 1 to show the new state.
            loadProductList(true);
            break;
        }
        case MSG_CHAGE_STATE_FAIL:
            getProgressTip().dismissLoadingDialog();
            break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check skips positions outside the adapter, such as the owner's footer spacer.
		if(position >= 0 && position < mAdapter.getCount()){
			final ProductInfo entity = mAdapter.getItem(position);
            ActivityHelper.showProductDetailPage(this,entity);
		}
	}

    @Override
    public void onGetImage(String pic) {
        // A single picked image is wrapped in a list so that both picker callbacks share one path.
        ArrayList<String> pics = new ArrayList<>();
        pics.add(pic);
        showAddProductUI(pics);
    }

    @Override
    public void onGetImages(List<String> pics) {
        showAddProductUI(pics);
    }

    private void showAddProductUI(List<String> pics){
        Intent intent = new Intent(this,AddProductActivity.class);
        // The picks are copied into an ArrayList because the extra needs that type; a null list
        // starts AddProductActivity without the pics extra.
        if(pics != null) {
            ArrayList<String> data = new ArrayList<>();
            data.addAll(pics);
            intent.putStringArrayListExtra("pics",data);
        }
        startActivityForResult(intent, REQUEST_ADD_PRODUCT);
    }

    @Override
    public void onSale(ProductInfo entity) {
        // Putting a product on sale runs at once behind a loading dialog, and op 1 is the code
        // sent for this action.
        getProgressTip().showLoadingDialog(getString(R.string.progress_op_text));
        changeProductState(entity.productId, 1);
    }

    @Override
    public void onSoldout(ProductInfo entity) {
        // Marking a product sold out asks for confirmation first, and only the OK button sends the
        // request.
        showSoldoutConfirmWindow(entity);
    }

    /**
     * Sends the state change and reports back through the handler: success reloads the list, while
     * failure only dismisses the dialog, with the error code passed in arg1.
     */
    private void changeProductState(final int productId, int op){
        ChangeProductStateReq req = new ChangeProductStateReq();
        req.op = op;
        req.productId = productId;
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_PRODUCT_STATE, req,ChangeProductStateRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().sendEmptyMessage(MSG_CHANGE_STATE_SUC);
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_CHAGE_STATE_FAIL,error,0).sendToTarget();
            }
        });
    }

    private void showSoldoutConfirmWindow(final ProductInfo entity){
        TwoButtonAlertWindow window = new TwoButtonAlertWindow(this);
        window.setMessage(R.string.product_soldout_message);

        window.setLeftBtn(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // op 2 is the code sent for sold out; the cancel button leaves the state
                // untouched.
                changeProductState(entity.productId, 2);
            }
        });

        window.setRightBtnText(R.string.cancel,new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        window.show();
    }

	private void loadProductList(final boolean refresh){
        // A refresh restarts at page 1, while a load-more uses mPage as already advanced by the
        // paging listener.
        if(refresh){
            mPage = 1;
        }

		GetProductListReq req = new GetProductListReq();
		req.pageNum = mPage;
		req.pageSize = PAGE_COUNT;
        // Visitors send productState 1 instead of the owner's 0.
        if(mIsHost) {
            req.productState = 0;//host can see all products
        }else{
            req.productState = 1;
        }
        req.targetUserId = mTargetUserId;
		CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_LIST, req, GetProductListRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
                // The message carries hasMore in arg1, the total in arg2 and the products in obj;
                // the handler reads only arg1 and obj. The refresh flag captured at call time
                // picks the message type, which decides whether the result replaces the list or is
                // appended to it.
                GetProductListRsp rsp = (GetProductListRsp) data;
                if(refresh) {
                    getHandler().obtainMessage(MSG_REFRESH_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
                }else{
                    getHandler().obtainMessage(MSG_LOAD_MORE_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
                }
			}
			
			@Override
			public void onError(int error, String msg) {
                if(refresh) {
                    getHandler().obtainMessage(MSG_REFRESH_FAIL, error, 0).sendToTarget();
                }else{
                    getHandler().obtainMessage(MSG_LOAD_MORE_FAIL, error, 0).sendToTarget();
                }
			}
		});
	}
}
