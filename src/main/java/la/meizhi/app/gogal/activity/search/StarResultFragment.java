/*
 * Lists the users who match the search keyword, one page at a time. The first page is requested
 * when the view is created, and each further page when the paging list view asks for more items.
 * Requests go through CmdConnector, and its callbacks only post a message to the fragment's
 * handler, so handleMsg is where the list and the empty-result panel are updated. mPageNum goes up
 * before each extra request and back down when a request fails, so a failed page is requested
 * again next time.
 */
package la.meizhi.app.gogal.activity.search;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.search.GetSearchStarReq;
import la.meizhi.app.gogal.proto.search.GetSearchStarRes;
import la.meizhi.app.ui.BaseFragment;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 明星搜索结果Fragment
 */

public class StarResultFragment extends BaseFragment {

    /**
     * Handler message codes for a request that succeeded or failed.
     */
    private static final int GET_ALL_RESULT_SUC = 100;
    private static final int GET_ALL_RESULT_ERR = 101;
    private PagingListView mListView;
    private AllResultStarAdapter starAdapter;
    private LinearLayout mNoResult;
    /**
     * Pages are numbered from 1 and hold 12 users each.
     */
    private int mPageNum = 1;
    private int mPageSize = 12;
    /**
     * Backing list handed to the adapter. It starts out empty.
     */
    private List<UserInfo> infos = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_result_type, container, false);
        this.mListView = (PagingListView) view.findViewById(R.id.lv_type);
        mNoResult = (LinearLayout) view.findViewById(R.id.layout_no_list_tips);
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // The page number goes up before the request is sent, and handleMsg lowers it
                // again if the request fails.
                mPageNum++;
                getStarList(SearchContentActivity.keyWord);
            }
        });
        starAdapter = new AllResultStarAdapter(getContext(), infos);
        mListView.setAdapter(starAdapter);
        // Loads page 1 for the keyword held by SearchContentActivity when the view is built.
        getStarList(SearchContentActivity.keyWord);
        return view;
    }

    private void getStarList(String keyWord) {

        GetSearchStarReq getStarReq = new GetSearchStarReq();
        getStarReq.pageNum = mPageNum;
        getStarReq.pageSize = mPageSize;
        getStarReq.title = keyWord;

        CmdConnector.sendRequest(CmdCommand.CMD_SEARCH_STAR_LIST, getStarReq, GetSearchStarRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                // The response is passed to the handler, so the list is changed in handleMsg and
                // not inside the network callback.
                StarResultFragment.this.getHandler().obtainMessage(GET_ALL_RESULT_SUC, 0, 0, data).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                StarResultFragment.this.getHandler().obtainMessage(GET_ALL_RESULT_ERR, msg).sendToTarget();
            }
        });
    }


    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case GET_ALL_RESULT_SUC:
                GetSearchStarRes getStaRes = (GetSearchStarRes) msg.obj;
                List<UserInfo> userInfos = getStaRes.userInfo;
                // A missing or empty userInfo page changes nothing. Otherwise the page goes to the
                // list view, and hasMore == 1 tells it whether more pages exist.
                if (ValidateHelper.isNotEmptyCollection(userInfos)) {
                    mListView.onFinishLoading(getStaRes.hasMore == 1, userInfos);
                }


                break;
            case GET_ALL_RESULT_ERR:
                // Moves back to the previous page number but never below 1. After page 3 fails the
                // number is 2 again, so the next load asks for page 3 once more.
                if (mPageNum > 1) {
                    mPageNum--;
                }
                // Only the loading state ends, so the next scroll to the end retries the page.
                mListView.setIsLoading(false);
                getToastTip().showToast((String) msg.obj);
                break;
        }

        // This runs after either outcome. The list shows if the adapter holds any user, and the
        // no-result panel shows otherwise.
        if (starAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mNoResult.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mNoResult.setVisibility(View.VISIBLE);
        }
    }


}
