/*
 * Shows a pageable list of topic banners fetched with CMD_FIND_TOPIC, five per request.
 * loadTopicInfo sends the request for mPage, and its callback posts a message carrying hasMore,
 * total and the list. handleMsg hands that list to the PagingListView, which adds it through
 * TopicActivityAdapter. Opening and pull-to-refresh load page 1 and replace the rows, while the
 * list's load-more callback asks for the next page and appends.
 */
package la.meizhi.app.gogal.activity.find;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.find.TopicInfoReq;
import la.meizhi.app.gogal.proto.find.TopicInfoRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class TopicActivity extends BaseActivity implements PtrHandler {
    private static final int MSG_LOAD_TOPIC_SUC = 0;
    private static final int MSG_LOAD_TOPIC_ERR = 1;
    private static final int MSG_LOAD_MORE_SUC = 2;
    private static final int MSG_LOAD_MORE_FAIL = 3;
    private static final int MSG_REFRESH_SUC = 4;
    private static final int MSG_REFRESH_FAIL = 5;

    private static final int MSG_CLOSE_PTR = 500;

    /**
     * Number of items asked for in each request.
     */
    private static final int PAGE_COUNT = 5;

    /**
     * 1-based page last requested: reset to 1 on a refresh and raised before each load-more, so
     * two load-mores after a refresh ask for pages 2 and 3.
     */
    private int mPage = 1;

    private PtrClassicFrameLayout mPtrFrame;

    private PagingListView mListView;

    private TopicActivityAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_find_topic);
        setTitleText(R.string.find_topic);

        // init ptr
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.find_topic_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);

        // init list view
        mListView = (PagingListView) findViewById(R.id.find_topic_listview);
        // Pauses image loading while the list is scrolled or flung.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));

        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                mPage++;
                loadTopicInfo(false);
            }
        });

        mAdapter = new TopicActivityAdapter(this);
        mListView.setAdapter(mAdapter);
    }


    private void initData() { loadTopicInfo(true); }

    private void loadTopicInfo(final boolean isRefresh) {
        if (isRefresh) {
            mPage = 1;
        }

        TopicInfoReq req = new TopicInfoReq();
        req.location = "FINDS/RECOMMEND";
        req.version = "version3.1";
        req.pageNum = mPage;
        req.pageSize = PAGE_COUNT;
        CmdConnector.sendRequest(CmdCommand.CMD_FIND_TOPIC, req, TopicInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                TopicInfoRsp infoRSP = (TopicInfoRsp) data;
                // hasMore travels in arg1 and total in arg2; handleMsg reads only arg1 and takes 1
                // to mean more pages remain.
                getHandler().obtainMessage(isRefresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC, infoRSP.hasMore,
                        infoRSP.total, infoRSP.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // The error code travels in arg1, but neither failure case reads it.
                getHandler().obtainMessage(isRefresh ? MSG_REFRESH_FAIL : MSG_LOAD_MORE_FAIL, error, 0).sendToTarget();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // A failed load turns paging off, so the list stops asking for further pages.
            case MSG_LOAD_MORE_FAIL:
                hideLoadingView();
                mListView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;

            // A load-more success leaves the loading view and the refresh header as they are, and
            // a null list leaves the paging state untouched.
            case MSG_LOAD_MORE_SUC: {
                boolean hasMore = msg.arg1 == 1;
                if (msg.obj != null) {
                    List<BannerObjInfo> list = (List<BannerObjInfo>) msg.obj;
                    mListView.onFinishLoading(hasMore, list);
                }
            }
                break;

            case MSG_REFRESH_FAIL:
                hideLoadingView();
                mListView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;

            case MSG_REFRESH_SUC: {
                hideLoadingView();
                mPtrFrame.refreshComplete();
                final boolean hasMore = msg.arg1 == 1;
                // Rows are cleared before the new page is added, even when the response has no
                // list, which leaves the list empty.
                mAdapter.removeAllItems();
                if (msg.obj != null) {
                    List<BannerObjInfo> list = (List<BannerObjInfo>) msg.obj;
                    mListView.onFinishLoading(hasMore, list);
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Paging is turned off first so a load-more cannot start while page 1 is being fetched
        // again.
        mListView.setHasMoreItems(false);
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000L);
        loadTopicInfo(true);
    }

    @Override
    public void onTitleDBClick() {
        super.onTitleDBClick();

        if (mListView != null) {
            mListView.smoothScrollToPosition(0);
        }
    }
}
