/*
 * Shows one tab of a paged product grid for a target user, with buttons that either start adding a
 * product or open the distribution list. loadProductList builds a request from the tab index, page
 * and agent flag and sends it through CmdConnector. Its callback only posts a message, and
 * handleMsg then updates the grid, the pull-to-refresh header and the empty view. A refresh
 * restarts at page 1 and replaces the items, while paging increments mPage and appends. Images
 * picked through GetImageHelper open AddProductActivity for a new product.
 */
package la.meizhi.app.gogal.activity.product.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.activity.product.AddProductActivity;
import la.meizhi.app.gogal.activity.product.GetImageHelper;
import la.meizhi.app.gogal.activity.product.GetImageListener;
import la.meizhi.app.gogal.activity.product.ProductMgrListener;
import la.meizhi.app.gogal.activity.user.distrib.DistributionListActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.GetProductListRsp;
import la.meizhi.app.gogal.proto.product.GetProductListV3Req;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.ValidateHelper;

public class ProductListMgrFragment extends MultilayerBaseFragment implements PtrHandler, AdapterView.OnItemClickListener,
        GetImageListener, ProductMgrListener {

    /**
     * Argument keys read in onCreateView; ProductMgrListActivityV2 reuses INTENT_USER_ID as its
     * own intent and argument key.
     */
    public static final String INTENT_USER_ID = "intent.extra.userid";
    public static final String INTENT_IS_HOST = "intent.extra.ishost";
    public static final String INTENT_ADD_PRODUCT = "intent.extra.addproduct";

    /**
     * Page size sent with every request; pages are numbered from 1 in mPage.
     */
    private static final int PAGE_COUNT = 20;

    /**
     * Message codes posted from the network callbacks and handled in handleMsg; arg1 carries the
     * hasMore flag on success and the error code on failure.
     */
    private static final int MSG_LOAD_MORE_SUC = 1;
    private static final int MSG_LOAD_MORE_FAIL = 2;
    private static final int MSG_REFRESH_SUC = 3;
    private static final int MSG_REFRESH_FAIL = 4;
    private static final int MSG_CHANGE_STATE_SUC = 5;
    private static final int MSG_CHAGE_STATE_FAIL = 6;

    /**
     * Posted with a delay by onRefreshBegin so the pull header closes even if no response has
     * arrived yet.
     */
    private static final int MSG_CLOSE_PTR = 500;

    private static final int REQUEST_ADD_PRODUCT = 1;
    private static final int REQUEST_EDIT_PRODUCT = 2;

    private ProductListMgrActivity mActivity;
    private PagingGridView mGridView;
    private PtrClassicFrameLayout mPtrFrame;

    public ProductMgrListAdapterV2 mAdapter;
    /**
     * 1-based page number of the latest request; every refresh resets it to 1 and every load-more
     * increments it before sending.
     */
    private int mPage = 1;

    private GetImageHelper mGetImageHelper;

    /**
     * Tab index from the "id" argument; 2 selects product state 2 and hides the add buttons, any
     * other value selects state 1 with sort mId + 1.
     */
    private int mId;
    private long mTargetUserId;
    private boolean mIsHost = false;
    private View mAddProductButtonView;
    private View mAddProductSellButtonView;
    /**
     * Picks which add button is shown and is sent as isAgent 1 or 0; a result for request 10001
     * can change it.
     */
    private boolean isAgent = false;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a ProductListMgrActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (ProductListMgrActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_product_mgr_list, null);

        // getArguments() must be non-null; a missing "id" reads as 0, so the fragment then behaves
        // as the first tab.
        mId = getArguments().getInt("id");
        mTargetUserId = getArguments().getLong(INTENT_USER_ID, 0);
        mIsHost = getArguments().getBoolean(INTENT_IS_HOST, false);
        isAgent = getArguments().getBoolean("isAgent", false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        mAddProductButtonView = v.findViewById(R.id.btn_add_product);
        mAddProductSellButtonView = v.findViewById(R.id.btn_add_product_sell);
        mPtrFrame = (PtrClassicFrameLayout) v.findViewById(R.id.store_house_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mGridView = (PagingGridView) v.findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(this);
        mAdapter = new ProductMgrListAdapterV2(mActivity);
        mGridView.setAdapter(mAdapter);
        // Load-more advances the page before requesting, so after a refresh of page 1 the first
        // scroll asks for page 2 with 20 items.
        mGridView.setPagingableListener(new Pagingable() {

            @Override
            public void onLoadMoreItems() {
                mPage++;
                loadProductList(false);
            }
        });
        // Agents see the sell button instead of the add button; on tab 2 whichever one was chosen
        // is hidden again, so only the last setVisibility call on each view counts.
        if (isAgent == true) {
            mAddProductButtonView.setVisibility(View.GONE);
            mAddProductSellButtonView.setVisibility(View.VISIBLE);
            if (mId == 2) {
                mAddProductSellButtonView.setVisibility(View.GONE);
            } else {
                mAddProductSellButtonView.setVisibility(View.VISIBLE);
            }
        } else {
            mAddProductSellButtonView.setVisibility(View.GONE);
            mAddProductButtonView.setVisibility(View.VISIBLE);
            if (mId == 2) {
                mAddProductButtonView.setVisibility(View.GONE);
            } else {
                mAddProductButtonView.setVisibility(View.VISIBLE);
            }
        }

        mAddProductButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityHelper.putawayProductPage(getActivity());
            }
        });

        mAddProductSellButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent distribution = new Intent(mActivity, DistributionListActivity.class);
                distribution.putExtra("intent.extra.from.where", "intent.extra.my.star.shop");
                startActivity(distribution);
            }
        });

        mGetImageHelper = new GetImageHelper(mActivity, this);

        // The image sheet opens at once only on tab 0, so other tabs created with the same flag do
        // not each open it.
        if (getArguments().getBoolean(INTENT_ADD_PRODUCT, false) && mId == 0) {
            mGetImageHelper.showImageSheet(0,20);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads page 1, so changes made in other screens appear.
        mPage = 1;
        loadProductList(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 10001 updates the agent flag, reapplies the same button rules as
        // initView and reloads; other successful results are forwarded to GetImageHelper.
        if(resultCode == Activity.RESULT_OK) {
            // A 10001 result with a null data intent falls through to the image helper branch.
            if (data != null && requestCode == 10001) {
                isAgent = data.getBooleanExtra("isAgent", false);
                if (isAgent == true) {
                    mAddProductButtonView.setVisibility(View.GONE);
                    mAddProductSellButtonView.setVisibility(View.VISIBLE);
                    if (mId == 2) {
                        mAddProductSellButtonView.setVisibility(View.GONE);
                    } else {
                        mAddProductSellButtonView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAddProductSellButtonView.setVisibility(View.GONE);
                    mAddProductButtonView.setVisibility(View.VISIBLE);
                    if (mId == 2) {
                        mAddProductButtonView.setVisibility(View.GONE);
                    } else {
                        mAddProductButtonView.setVisibility(View.VISIBLE);
                    }
                }
                mPage = 1;
                loadProductList(true);
            } else {
                if (mGetImageHelper != null) {
                    mGetImageHelper.onActivityResult(requestCode, resultCode, data);
                }
            }
        }else if (resultCode == 1000){
            loadProductList(true);
        }
    }

    private void showAddProductUI(ArrayList<String> pics) {
        Intent intent = new Intent(mActivity, AddProductActivity.class);
        // REORDER_TO_FRONT brings an existing AddProductActivity instance forward instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("intent.extar.doing.type", AddProductActivity.TYPE_NEW_PRODUCT);
        // With null pics no "pics" extra is set, and AddProductActivity gets only the new-product
        // type.
        if (pics != null) {
            intent.putStringArrayListExtra("pics", pics);
        }
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks outside the adapter's range are ignored, and items whose isAgent is not 0 open
        // nothing.
        if (position >= 0 && position < mAdapter.getCount()) {
            ProductInfo entity = mAdapter.getItem(position);
            if(entity.isAgent==0){
                ActivityHelper.showProductDetailPage(getActivity(), entity);
            }
        }
    }


    @Override
    public void onGetImage(String pic) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(pic);
        showAddProductUI(list);
    }

    @Override
    public void onGetImages(List<String> pics) {
        // The cast needs the helper to pass an ArrayList; any other List type throws
        // ClassCastException here.
        showAddProductUI((ArrayList<String>) pics);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Paging is switched off so no load-more request is made while page 1 reloads;
        // MSG_REFRESH_SUC later passes the new hasMore flag to the grid.
        mGridView.setHasMoreItems(false);
        loadProductList(true);
        // 5秒后自动关闭下拉
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);
    }

    @Override
    public void setEmptyType(int type) {
        switch (type) {
            case EMPTY_TYPE_NO_CONTENT: {
                // mIsHost comes from the INTENT_IS_HOST argument and defaults to false, which
                // gives the guest text.
                if (mIsHost) {
                    setEmptyText(getString(R.string.user_host_product_empty_tip));
                    setEmptyImage(R.drawable.bg_nocontent_host);
                } else {
                    setEmptyText(getString(R.string.user_guest_product_empty));
                    setEmptyImage(R.drawable.bg_nocontent_guest);
                }
            }
            break;
            case EMPTY_TYPE_NO_NETWORK: {
                setEmptyText(getString(R.string.error_no_network));
                setEmptyImage(R.drawable.bg_no_network);
            }
            break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_MORE_SUC: {
                // The network callback puts rsp.hasMore in arg1, so 1 means more pages exist and
                // any other value means none.
                boolean hasMore = msg.arg1 == 1;
                List<ProductInfo> data = (List<ProductInfo>) msg.obj;

                mGridView.onFinishLoading(hasMore, data);
            }
            break;
            case MSG_LOAD_MORE_FAIL: {
                mGridView.setHasMoreItems(false);
            }
            break;
            case MSG_REFRESH_SUC: {
                hideLoadingView();
                boolean hasMore = msg.arg1 == 1;
                // Clearing before onFinishLoading makes page 1 replace the old items instead of
                // being appended after them.
                mAdapter.removeAllItems();
                List<ProductInfo> data = (List<ProductInfo>) msg.obj;
                mGridView.onFinishLoading(hasMore, data);
                mPtrFrame.refreshComplete();
                // A null or empty first page shows the no-content view chosen by setEmptyType.
                if (data == null || data.isEmpty()) {
                    setEmptyType(EMPTY_TYPE_NO_CONTENT);
                } else {
                    hideEmptyView();
                }
            }
            break;
            // On failure the old items stay, paging stops and the header closes.
            case MSG_REFRESH_FAIL: {
                hideLoadingView();
                mGridView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
            }
            break;
            // After a product state change the list is reloaded from page 1.
            case MSG_CHANGE_STATE_SUC:
                getProgressTip().dismissLoadingDialog();
                loadProductList(true);
                break;
            case MSG_CHAGE_STATE_FAIL:
                getProgressTip().dismissLoadingDialog();
                break;
            case MSG_CLOSE_PTR: {
                // Fallback close for a pull whose request has not answered within the delay.
                mPtrFrame.refreshComplete();
                break;
            }
            default:
                break;
        }
    }

    private void loadProductList(final boolean refresh) {
        if (refresh) {
            mPage = 1;
        }
        final GetProductListV3Req req = new GetProductListV3Req();
        req.pageNum = mPage;
        req.pageSize = PAGE_COUNT;
        // Tab mapping: tab 2 asks for productState 2 with no sort, tab 0 for state 1 with sort 1,
        // and tab 1 for state 1 with sort 2.
        if (mId == 2) {
            req.productState = 2;
        } else {
            req.productState = 1;
            req.sort = mId + 1;
        }
        req.isAgent = isAgent ? 1 : 0;
        req.targetUserId = mTargetUserId;
        // Both callbacks only post messages, so every view change happens in handleMsg; the
        // captured refresh flag decides which message codes are used.
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_LIST_V3, req,
                GetProductListRsp.class, new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetProductListRsp rsp = (GetProductListRsp) data;
                        if (refresh) {
                            // arg2 carries rsp.total, which handleMsg does not read.
                            getHandler().obtainMessage(MSG_REFRESH_SUC, rsp.hasMore, rsp.total, rsp.products)
                                    .sendToTarget();
                        } else {
                            getHandler().obtainMessage(MSG_LOAD_MORE_SUC, rsp.hasMore, rsp.total, rsp.products)
                                    .sendToTarget();
                        }
                    }

                    @Override
                    public void onError(int error, String msg) {
                        if (refresh) {
                            // On error the code goes in arg1 and arg2 is 0.
                            getHandler().obtainMessage(MSG_REFRESH_FAIL, error, 0).sendToTarget();
                        } else {
                            getHandler().obtainMessage(MSG_LOAD_MORE_FAIL, error, 0).sendToTarget();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Releases the image helper before the base class tears the fragment down.
        if (mGetImageHelper != null) {
            mGetImageHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onSale(ProductInfo entity) {
        // Sale and sold-out both open AddProductActivity with the product, in the mode given by
        // type.
        onEdit(AddProductActivity.TYPE_SALE_PRODUCT, entity);
    }

    @Override
    public void onSoldout(ProductInfo entity) {
        onEdit(AddProductActivity.TYPE_SOLDOUT_PRODUCT, entity);
    }

    private void onEdit(int type, ProductInfo product) {
        Intent intent = new Intent(mActivity, AddProductActivity.class);
        intent.putExtra("intent.extar.doing.type", type);
        intent.putExtra("intent.extar.product", product);
        // Started from the activity, so the result with request code 2 goes to the activity's
        // onActivityResult, not straight to this fragment.
        mActivity.startActivityForResult(intent, REQUEST_EDIT_PRODUCT);
    }

    public List<ProductInfo> getShareInfo() {
        // Returns null rather than an empty list when nothing is loaded, so callers must test for
        // null.
        List<ProductInfo> mProductList = mAdapter.getItems();
        if (!ValidateHelper.isNotEmptyCollection(mProductList)) {
            mProductList = null;
        }
        return mProductList;
    }

}
