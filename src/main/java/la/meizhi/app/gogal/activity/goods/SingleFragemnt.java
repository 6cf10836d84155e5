/*
 * Loads single-product picks of one type page by page and shows them in a grid. onCreateView
 * resets the paging state and asks for the first page. loadMoreItems sends a request whose
 * callback only posts a message. handleMsg then advances the page, stores whether more pages
 * remain, appends the products and asks the height listener to resize the pager around the grid.
 * mLoading and mHasMore are shared by these steps, so at most one request is in flight and none is
 * sent after the last page.
 */
package la.meizhi.app.gogal.activity.goods;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.goods.GetSingleListReq;
import la.meizhi.app.gogal.proto.goods.GetSingleListRsp;
import la.meizhi.app.ui.BaseFragment;
import la.meizhi.app.ui.utils.ActivityHelper;

/**
 * One page of single-product picks on the goods tab: a grid that grows a page at a time when the
 * goods tab is scrolled to its end (GoodsFragment calls loadMoreItems).
 */
public class SingleFragemnt extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String EXTRA_SINGLE_TYPE = "single.type";
    private static final int MSG_LOAD_SUC = 1;
    private static final int MSG_LOAD_FAIL = 2;
    private static final int PAGE_SIZE = 10;

    private GridView mGridView;
    private GoodsSearchAdapter mAdapter;
    private SetViewPagerHeightListener mHeightListener;
    private int mSingleType;
    /**
     * Number of pages received so far; the next request asks for mPage + 1, so 0 means page 1
     * comes next.
     */
    private int mPage = 0;
    private boolean mHasMore = true;
    private boolean mLoading;

    public void setHeightListener(SetViewPagerHeightListener listener) {
        mHeightListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing arguments bundle gives single type 0.
        mSingleType = getArguments() != null ? getArguments().getInt(EXTRA_SINGLE_TYPE) : 0;
        mGridView = (GridView) inflater.inflate(R.layout.fragment_single, container, false);
        mAdapter = new GoodsSearchAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        // A recreated view gets a new, empty adapter, so paging starts again from page 1 instead
        // of continuing the old count.
        mPage = 0;
        mHasMore = true;
        mLoading = false;
        loadMoreItems();
        return mGridView;
    }

    /** Asks for the next page, unless one is on its way or there is none. */
    public void loadMoreItems() {
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        GetSingleListReq req = new GetSingleListReq();
        req.singleType = mSingleType;
        req.pageNum = mPage + 1;
        req.pageSize = PAGE_SIZE;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_SINGLE_LIST, req, GetSingleListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetSingleListRsp rsp = (GetSingleListRsp) data;
                // hasMore travels as arg1 and the product list as obj; the fragment's state is
                // changed only in handleMsg, not in this callback.
                getHandler().obtainMessage(MSG_LOAD_SUC, rsp.hasMore, 0, rsp.productList).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // A failure carries no data and handleMsg only clears mLoading, so the next call
                // asks for the same page again.
                getHandler().sendEmptyMessage(MSG_LOAD_FAIL);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_SUC:
                mLoading = false;
                // The page count rises only on success: after the first reply mPage is 1, and the
                // next request asks for page 2.
                mPage++;
                mHasMore = msg.arg1 == 1;
                mAdapter.addMoreItems((List<ProductInfo>) msg.obj);
                if (mHeightListener != null) {
                    // The grid has just grown, so the pager is resized to the grid's new full
                    // height.
                    mHeightListener.setHeight(R.id.single_viewpager, R.id.single_gridview);
                }
                break;
            case MSG_LOAD_FAIL:
                mLoading = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityHelper.showProductDetailPage(getActivity(), mAdapter.getItem(position));
    }
}
