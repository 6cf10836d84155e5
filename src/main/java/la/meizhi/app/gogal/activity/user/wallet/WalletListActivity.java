/*
 * Lists the user's wallet cash-flow records ten per page, with pull-to-refresh and load-more
 * paging. Both paths go through loadData, whose callback posts the response to handleMsg. A
 * refresh clears the adapter before handing over the first page, while a load-more appends its
 * page. mPage holds the page last requested: a refresh resets it to 1, and each load-more
 * increments it before the request. Tapping a row opens its detail screen, and a double tap on the
 * title scrolls back to the top.
 */
package la.meizhi.app.gogal.activity.user.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import la.meizhi.app.gogal.entity.UserCashFlow;
import la.meizhi.app.gogal.entity.WalletListInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.wallet.GetWalletListReq;
import la.meizhi.app.gogal.proto.wallet.GetWalletListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class WalletListActivity extends BaseActivity implements PtrHandler, AdapterView.OnItemClickListener {

    private final static int MSG_LOAD_MORE_SUC = 1;
    private final static int MSG_LOAD_MORE_FAIL = 2;
    private final static int MSG_REFRESH_SUC = 3;
    private final static int MSG_REFRESH_FAIL = 4;
    private static final int MSG_CLOSE_PTR = 500;

    private PagingListView mListView;
    private WalletListAdapter mAdapter;

    private PtrClassicFrameLayout mPtrFrame;
    
    private final int PAGE_COUNT = 10;

	private int mPage = 1;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_commom_list);
        setTitleText(R.string.app_wallet_title);
        setRightTextBtn(R.string.swift_number_desc, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WalletListActivity.this,
						WalletListDescActivity.class));
			}
		});
        initView();
    }

    private void initView() {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.order_list_ptr_frame);

        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);

        mListView = (PagingListView) findViewById(R.id.listview);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        mListView.setOnItemClickListener(this);
        mListView.setPagingableListener(new Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// mPage is incremented before the request, so after the initial load of page 1 the
				// first load-more asks for page 2.
				mPage++;
				loadData(false);
			}
		});

        mAdapter = new WalletListAdapter(this);

        mListView.setAdapter(mAdapter);
        
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        GetWalletListReq req = new GetWalletListReq();
        // A refresh always asks for page 1, whatever mPage holds.
        req.pageNum = isRefresh?1:mPage;
        req.pageSize = PAGE_COUNT;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_RECORD_LIST, req, GetWalletListRsp.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        WalletListInfo rsp = ((GetWalletListRsp) data).rsp;

                        // hasMore travels in arg1 and the record list in obj; the message type
                        // records whether the request was a refresh or a load-more.
                        getHandler().obtainMessage(isRefresh?MSG_REFRESH_SUC:MSG_LOAD_MORE_SUC, rsp.hasMore, 0, rsp.lists).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // Only the error code is forwarded; the message text is dropped.
                        sendMessage(isRefresh?MSG_REFRESH_FAIL:MSG_LOAD_MORE_FAIL, error, 0);
                    }
                });
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_MORE_SUC:
                // Only an arg1 of exactly 1 counts as having more pages.
                boolean hasMore = msg.arg1 == 1;
                final List<UserCashFlow> data = (List<UserCashFlow>) msg.obj;
                mListView.onFinishLoading(hasMore, data);
                break;
            case MSG_LOAD_MORE_FAIL:
                // A failure of either kind marks the list as having no more pages and ends any
                // pull-to-refresh animation.
                hideLoadingView();
                mListView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;
            case MSG_REFRESH_SUC:
            	
                hideLoadingView();
                mPtrFrame.refreshComplete();

                hasMore = msg.arg1 == 1;

                // The old rows are removed before the new first page is handed over, so the list
                // shows only the refreshed data.
                mAdapter.removeAllItems();
                final List<UserCashFlow> data1 = (List<UserCashFlow>) msg.obj;
                mListView.onFinishLoading(hasMore,data1);
                break;
            case MSG_REFRESH_FAIL:
                hideLoadingView();
                mListView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;

            case MSG_CLOSE_PTR:
                // Fallback for the five-second timer; refresh replies, whether they succeed or
                // fail, close the header themselves.
                mPtrFrame.refreshComplete();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	UserCashFlow ucf = (UserCashFlow) parent.getItemAtPosition(position);
    	Intent intent = new Intent(this, WalletListDetailActivity.class);
    	// The clicked row's UserCashFlow is passed to the detail screen under the key
    	// intent.extra.user.cash.flow.
    	intent.putExtra("intent.extra.user.cash.flow", ucf);
    	startActivity(intent);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Delegates to the library's default check of whether the content can be pulled down.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting mPage means the first load-more after a refresh asks for page 2, and paging is
        // switched off until a reply is handled.
        mPage = 1;
        mListView.setHasMoreItems(false);
        // Removing any pending timeout first keeps a single close timer for each refresh.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000); // 超过5秒，自动关闭下拉刷新
        loadData(true);
    }

    @Override
	public void onTitleDBClick() {
		super.onTitleDBClick();
		// Guards against a title double tap before initView has set the list.
		if (mListView != null)
			mListView.smoothScrollToPosition(0);
	}

}
