/*
 * Shows the product tab of search results as a paged list. onCreateView attaches an
 * AllResultProductAdapter over infos and requests page 1 for the shared search keyword. Each time
 * the list asks for more, mPageNum is incremented and the next page is requested. Network
 * callbacks post to the fragment handler. handleMsg hands each non-empty page to the paging list
 * or steps the page number back on error, then shows either the list or the no-result tips based
 * on the adapter's count.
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
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.search.GetSearchProductRes;
import la.meizhi.app.gogal.proto.search.GetSearchStarReq;
import la.meizhi.app.ui.BaseFragment;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.ValidateHelper;

public class ProductResultFragment extends BaseFragment {

    private static final int GET_ALL_RESULT_SUC = 100;
    private static final int GET_ALL_RESULT_ERR = 101;
    private PagingListView mListView;
    /**
     * The same list object is handed to the adapter in onCreateView.
     */
    private List<ProductInfo> infos = new ArrayList<ProductInfo>();
    private AllResultProductAdapter adapter;
    /**
     * 1-based page number: the first request sends 1, and it advances before each load-more
     * request.
     */
    private int mPageNum = 1;
    private int mPageSize = 10;
    private LinearLayout mNoResult;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_type, container, false);
        mListView = (PagingListView) view.findViewById(R.id.lv_type);
        mNoResult = (LinearLayout) view.findViewById(R.id.layout_no_list_tips);
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Incremented before the request so it asks for the next page; the error branch in
                // handleMsg undoes this.
                mPageNum++;
                getProDucutList(SearchContentActivity.keyWord);
            }
        });
        adapter = new AllResultProductAdapter(getContext(), infos);
        mListView.setAdapter(adapter);
        getProDucutList(SearchContentActivity.keyWord);
        return view;
    }

    private void getProDucutList(String title) {
        // The request carries the page number, a page size of 10 and the keyword as title.
        GetSearchStarReq req = new GetSearchStarReq();
        req.pageNum = mPageNum;
        req.pageSize = mPageSize;
        req.title = title;
        CmdConnector.sendRequest(CmdCommand.CMD_SEARCH_PRODUCT_LIST, req, GetSearchProductRes.class,
                new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        // The whole response goes in obj for handleMsg to cast.
                        getHandler().obtainMessage(GET_ALL_RESULT_SUC, 0, 0, data).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(GET_ALL_RESULT_ERR, msg).sendToTarget();
                    }
                });
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case GET_ALL_RESULT_SUC:
                GetSearchProductRes rsp = (GetSearchProductRes) msg.obj;
                List<ProductInfo> list= rsp.productInfo;
                // A null or empty page does not reach onFinishLoading.
                if (ValidateHelper.isNotEmptyCollection(list)) {
                    // hasMore equal to 1 tells the list that further pages exist.
                    mListView.onFinishLoading(rsp.hasMore == 1, list);
                }
                break;
            case GET_ALL_RESULT_ERR:
                // Undoes the load-more increment so a retry asks for the same page, and page 1
                // never drops below 1. Example: a failed page 3 leaves mPageNum at 2, and the next
                // load-more raises it back to 3.
                if (mPageNum > 1) {
                    mPageNum--;
                }
                // Only the loading state ends, so the next scroll to the end retries the page.
                mListView.setIsLoading(false);
                getToastTip().showToast((String) msg.obj);
                break;
            default:
                break;
        }
        // Runs after every message, so an empty first result shows the no-result tips instead of
        // the list.
        if (adapter.getCount()>0){
            mListView.setVisibility(View.VISIBLE);
            mNoResult.setVisibility(View.GONE);
        }else{
            mListView.setVisibility(View.GONE);
            mNoResult.setVisibility(View.VISIBLE);
        }
    }
}
