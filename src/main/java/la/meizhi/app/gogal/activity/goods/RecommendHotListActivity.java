/*
 * Shows a pull-to-refresh, paged list of hot recommendations and opens a product's detail page
 * when an item is tapped. Each resume and each pull reloads page 1, and reaching the end of the
 * list asks for the next page through the same request method. Replies arrive on network callbacks
 * and are posted as messages to handleMsg. handleMsg clears the adapter on a refresh and appends
 * on a load-more. mPage and mRefreshSeq tie each reply to the request that made it.
 */
package la.meizhi.app.gogal.activity.goods;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.RecommendOfHotPeopleInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.goods.GetRecommendOfHotPeopleReq;
import la.meizhi.app.gogal.proto.goods.GetRecommendOfHotPeopleRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class RecommendHotListActivity extends BaseActivity implements PtrHandler, AdapterView.OnItemClickListener {

    /**
     * Result codes for handleMsg. Success messages carry hasMore in arg1, the total in arg2 and
     * the item list in obj.
     */
    private static final int MSG_GET_RECOMMEND_HOT_SUC = 1;
    private static final int MSG_GET_RECOMMEND_HOT_FAIl = 2;
    private static final int MSG_LOAD_MORE_SUC = 3;
    private static final int MSG_LOAD_MORE_FAIL = 4;

    /**
     * Posted with a delay by onRefreshBegin, so the pull header closes even if no reply arrives.
     */
    private static final int MSG_CLOSE_PTR = 500;

    private RecommendHotListAdapter mAdapter;
    private PagingListView mListView;
    private PtrClassicFrameLayout mPtrFrame;

    /**
     * One-based number of the last page requested. A refresh resets it to 1 and each load-more
     * advances it before sending; a failed load-more does not roll it back.
     */
    private int mPage = 1;

    /**
     * Advanced by every refresh, so a load-more response from before the refresh can be dropped.
     */
    private volatile int mRefreshSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initDate();
    }

    private void initView() {
        setContentView(R.layout.activity_recommend_hot);
        setTitleText(getString(R.string.recommend_hot));

        mPtrFrame  = (PtrClassicFrameLayout) findViewById(R.id.recommend_hot_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);

        mListView = (PagingListView) findViewById(R.id.recommend_hot_listview);
        // Image loading pauses while the list scrolls and while it flings, since both flags are
        // true.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // The page advances before the request; for example, after a refresh two
                // load-mores request pages 2 and 3.
                mPage++;
                getRecommendOfHotPeople(false);
            }
        });

        mAdapter = new RecommendHotListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initDate() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen reloads page 1.
        getRecommendOfHotPeople(true);
    }

    /**
     * Requests one page of 10 items with hotType 1. On a refresh, the page resets and the sequence
     * advances before seq is captured, so the callback compares against the value this request was
     * sent under.
     */
    public void getRecommendOfHotPeople(final boolean isRefresh) {
        showLoadingView();
        GetRecommendOfHotPeopleReq req = new GetRecommendOfHotPeopleReq();
        if (isRefresh) {
            mPage = 1;
            mRefreshSeq++;
        }
        final int seq = mRefreshSeq;
        req.pageNum = mPage;
        req.pageSize = 10;
        req.hotType = 1;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_RECOMMEND_HOT, req, GetRecommendOfHotPeopleRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetRecommendOfHotPeopleRsp rsp = (GetRecommendOfHotPeopleRsp) data;
                        // Only load-more replies are checked. For example, a load-more sent under
                        // seq 2 that returns after a refresh raised it to 3 is dropped, while
                        // refresh replies always go through.
                        if (!isRefresh && seq != mRefreshSeq) {
                            return;
                        }

                        // handleMsg counts hasMore as true only when it equals 1.
                        getHandler().obtainMessage(isRefresh? MSG_GET_RECOMMEND_HOT_SUC : MSG_LOAD_MORE_SUC, rsp.hasMore, rsp.total, rsp.rspList).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(isRefresh? MSG_GET_RECOMMEND_HOT_FAIl : MSG_LOAD_MORE_FAIL, error, 0).sendToTarget();
                    }
                });
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_GET_RECOMMEND_HOT_SUC:
                hideLoadingView();
                mPtrFrame.refreshComplete();

                boolean hasMore = msg.arg1 == 1;
                // Old items are cleared only after the new first page arrives, so a failed refresh
                // keeps the current list.
                mAdapter.removeAllItems();
                List<RecommendOfHotPeopleInfo> data = (List<RecommendOfHotPeopleInfo>) msg.obj;
                mListView.onFinishLoading(hasMore, data);
                break;
            case MSG_GET_RECOMMEND_HOT_FAIl:
                hideLoadingView();
                // On failure paging is marked as having no more items; a later successful load
                // sets it again through onFinishLoading.
                mListView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;
            case MSG_LOAD_MORE_SUC:
                hideLoadingView();
                boolean more = msg.arg1 == 1;
                List<RecommendOfHotPeopleInfo> list = (List<RecommendOfHotPeopleInfo>) msg.obj;
                mListView.onFinishLoading(more, list);
                mPtrFrame.refreshComplete();
                break;
            case MSG_LOAD_MORE_FAIL:
                hideLoadingView();
                mListView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;
            case MSG_CLOSE_PTR:
                mPtrFrame.refreshComplete();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Paging is marked as having no more items during a pull. Removing any pending
        // MSG_CLOSE_PTR first leaves a single timeout, 5000 ms after the latest pull.
        mListView.setHasMoreItems(false);

        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);
        getRecommendOfHotPeople(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        RecommendOfHotPeopleInfo info = mAdapter.getItem(position);
        // A null item at the tapped position opens nothing.
        if (info != null){
            ActivityHelper.showProductDetailPage(this, info.getProductInfo());
        }
    }
}
