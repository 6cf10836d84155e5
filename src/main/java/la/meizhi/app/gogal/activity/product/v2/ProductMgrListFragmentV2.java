/*
 * Shows one user's products in a grid with pull-to-refresh and paged loading. Each request goes
 * through CmdConnector with a page size of 6 and the page number held in mPage. The callback only
 * turns the response into a Handler message, and handleMsg applies it to the grid. A refresh
 * resets to page 1 and replaces the adapter contents, while a load-more advances the page and
 * appends. The refresh header is closed by a failed refresh or by a delayed MSG_CLOSE_PTR posted
 * when the pull begins.
 */
package la.meizhi.app.gogal.activity.product.v2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.GetProductListRsp;
import la.meizhi.app.gogal.proto.product.GetProductListV3Req;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.ValidateHelper;

public class ProductMgrListFragmentV2 extends MultilayerBaseFragment implements PtrHandler, AdapterView.OnItemClickListener {

    public static final String INTENT_USER_ID = "intent.extra.userid";

    private static final int MSG_LOAD_MORE_SUC = 1;

    private static final int MSG_LOAD_MORE_FAIL = 2;

    private static final int MSG_REFRESH_SUC = 3;

    private static final int MSG_REFRESH_FAIL = 4;

    /**
     * Posted five seconds after a pull begins to close the refresh header; a successful refresh
     * has no other path that calls refreshComplete.
     */
    private static final int MSG_CLOSE_PTR = 500;

    /**
     * Page size sent with every request, whether refreshing or loading more.
     */
    private static final int PAGE_COUNT = 6;

    private PtrClassicFrameLayout mPtrFrame;
    private PagingGridView mGridView;
    private TextView mEmpty;

    private BaseActivity mActivity;

    public ProductMgrListAdapterV2 mAdapter;

    /**
     * 1-based number of the last requested page; for example, after two load-more calls it is 3.
     */
    private int mPage = 1;

    private long mTargetUserId;

    /**
     * Read from the "id" argument; 0 selects sort 1 in every request, and any other value selects
     * sort 2.
     */
    private int id;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a BaseActivity, otherwise this cast throws ClassCastException.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product_starshop, null);

        // getArguments() must be non-null here; a missing user id or a missing "id" entry reads as
        // 0.
        mTargetUserId = getArguments().getLong(INTENT_USER_ID, 0);
        id= getArguments().getInt("id");
        initView(v);

        return v;
    }

    private void initView(View v) {
        mPtrFrame = (PtrClassicFrameLayout) v.findViewById(R.id.store_house_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mEmpty = (TextView) v.findViewById(R.id.fragment_star_empty);
        mGridView = (PagingGridView) v.findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(this);

        mAdapter = new ProductMgrListAdapterV2(mActivity);
        mGridView.setAdapter(mAdapter);
        mGridView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // The page advances before the request goes out, so the grid asks for the next
                // page; a failed load-more leaves it advanced but switches paging off.
                mPage += 1;
                loadProductList(false);
            }
        });

        loadProductList(true);
    }

    @Override
    protected void handleMsg(Message msg) {
        // arg1 carries the response's hasMore flag, and only the value 1 means another page
        // exists.
        boolean hasMore = true;

        switch (msg.what) {
            case MSG_LOAD_MORE_SUC:
                getProgressTip().dismissLoadingDialog();

                hasMore = msg.arg1 == 1;
                List<ProductInfo> data = (List<ProductInfo>) msg.obj;
                mGridView.onFinishLoading(hasMore, data);
                break;

            case MSG_LOAD_MORE_FAIL:
                getProgressTip().dismissLoadingDialog();

                mGridView.setHasMoreItems(false);
                break;

            case MSG_REFRESH_SUC:
                hasMore = msg.arg1 == 1;
                // Rows are cleared before onFinishLoading appends, so a refresh replaces the grid
                // contents instead of extending them.
                mAdapter.removeAllItems();

                data = (List<ProductInfo>) msg.obj;
                mGridView.onFinishLoading(hasMore, data);

                // A null or empty product list from the server shows the empty label.
                if(data == null || data.isEmpty()) {
                    mEmpty.setVisibility(View.VISIBLE);
                } else {
                    mEmpty.setVisibility(View.GONE);
                }

                getProgressTip().dismissLoadingDialog();
                break;

            case MSG_REFRESH_FAIL:
                // The empty label appears only when nothing was loaded earlier, so a failed
                // refresh keeps older rows on screen.
                if (mAdapter.getCount() == 0) {
                    mEmpty.setVisibility(View.VISIBLE);
                }

                getProgressTip().dismissLoadingDialog();

                mGridView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;

            case MSG_CLOSE_PTR:
                mPtrFrame.refreshComplete();

                break;
        }
    }

    private void loadProductList(final boolean refresh) {
        getProgressTip().showLoadingDialog(getString(R.string.loading));
        if (refresh) {
            mPage = 1;
        }
        GetProductListV3Req req = new GetProductListV3Req();
        req.pageNum = mPage;
        req.pageSize = PAGE_COUNT;
        req.productState = 1;
        if (id ==0) {
            req.sort = 1;
        }else {
            req.sort = 2;
        }
        req.targetUserId = mTargetUserId;
        req.isGetALL = 1;


        // Both callbacks only post messages, so all view changes happen in handleMsg; arg2 carries
        // rsp.total, and obj carries the product list.
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_LIST_V3, req, GetProductListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProductListRsp rsp = (GetProductListRsp) data;
                if (refresh) {
                    getHandler().obtainMessage(MSG_REFRESH_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
                } else {
                    getHandler().obtainMessage(MSG_LOAD_MORE_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
                }
            }

            @Override
            public void onError(int error, String msg) {
                if (refresh) {
                    getHandler().obtainMessage(MSG_REFRESH_FAIL, error, 0).sendToTarget();
                } else {
                    getHandler().obtainMessage(MSG_LOAD_MORE_FAIL, error, 0).sendToTarget();
                }
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Paging stays off while page 1 reloads; onFinishLoading, using the response's hasMore,
        // decides whether it comes back on.
        mGridView.setHasMoreItems(false);
        loadProductList(true);

        // Removing the pending close first means that repeated pulls within five seconds leave
        // only one timer, counted from the latest pull.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5 * 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions outside the adapter's range open nothing.
        if (position >= 0 && position < mAdapter.getCount()) {
            ProductInfo entity = mAdapter.getItem(position);
            ActivityHelper.showProductDetailPage(mActivity, entity);
        }
    }

    public List<ProductInfo> getShareInfo() {
        List<ProductInfo> mProductList = mAdapter.getItems();

        // Returns null instead of an empty list when the adapter holds no products.
        if (!ValidateHelper.isNotEmptyCollection(mProductList)) {
            mProductList = null;
        }

        return mProductList;
    }

}
