/*
 * Shows the weekly recommendation screen: a header widget with a cover picture and recommendation
 * text, above a paging list of products. The data is fetched in getRecommendWeek on every onResume
 * and on each pull-to-refresh. The network callbacks only post messages, and handleMsg then
 * updates the header, the adapter rows and the refresh frame. List position 0 is the header, so
 * item clicks shift positions by one before reading the adapter.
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

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.goods.GetRecommendWeekReq;
import la.meizhi.app.gogal.proto.goods.GetRecommendWeekRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class RecommendWeekListActivity extends BaseActivity implements
PtrHandler, AdapterView.OnItemClickListener {
	/**
	 * Kept apart from the request codes 1 to 4; it closes the pull-to-refresh header on a timer.
	 */
	private static final int MSG_CLOSE_PTR = 500;
	private static final int MSG_GET_RECOMMEND_WEEK_SUC = 1;
	private static final int MSG_GET_RECOMMEND_WEEK_FAIL = 2;
	private static final int MSG_LOAD_MORE_SUC = 3;
	private static final int MSG_LOAD_MORE_FAIL = 4;
	
	private PagingListView mListView;
	private PtrClassicFrameLayout mPtrFrame;
	private RecommendWeekListAdapter mAdapter;
	private RecommendWeekListTopWidget mTopWidget;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initDate();
	}

	private void initView() {
		setContentView(R.layout.activity_recommend_week);
		setTitleText(getString(R.string.recommend_week));
		
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.recommend_week_ptr_frame);
		mPtrFrame.setPtrHandler(this);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.disableWhenHorizontalMove(true);

		mTopWidget = new RecommendWeekListTopWidget(this);
		mListView = (PagingListView) findViewById(R.id.recommend_week_listview);
		mListView.addHeaderView(mTopWidget);
		mListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true, null));
		mListView.setPagingableListener(new Pagingable() {
			@Override
			public void onLoadMoreItems() {
			}
		});
		mAdapter = new RecommendWeekListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	private void initDate() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a product page reloads the list.
		getRecommendWeek();
	}
	
	public void getRecommendWeek() {
		showLoadingView();
		GetRecommendWeekReq req = new GetRecommendWeekReq();
		// Same location value that RecommendWeekWidget sends for the same command.
		req.location = "RecommendOnSingleWeek";
		CmdConnector.sendRequest(CmdCommand.CMD_GET_RECOMMEND_WEEK, req,
				GetRecommendWeekRsp.class, new CmdCallback() {
					@Override
					public void onSuccess(BaseResponse data) {
						getHandler().obtainMessage(MSG_GET_RECOMMEND_WEEK_SUC, data)
								.sendToTarget();
					}

					@Override
					public void onError(int error, String msg) {
						getHandler().obtainMessage(MSG_GET_RECOMMEND_WEEK_FAIL)
								.sendToTarget();
					}
				});
	}
	
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_GET_RECOMMEND_WEEK_SUC:
			hideLoadingView();
			mPtrFrame.refreshComplete();
			
			// Clearing first makes each successful response replace the rows instead of adding to
			// those from an earlier load or refresh.
			mAdapter.removeAllItems();
			GetRecommendWeekRsp rsp = (GetRecommendWeekRsp) msg.obj;
			mTopWidget.setDate(rsp.picture, rsp.recommendText);
			mListView.onFinishLoading(false, rsp.productList);
			
		break;
		case MSG_GET_RECOMMEND_WEEK_FAIL:
			hideLoadingView();
			// Turns off paging so the list does not offer further pages after a failed load.
			mListView.setHasMoreItems(false);
			mPtrFrame.refreshComplete();
		break;
		case MSG_CLOSE_PTR:
			mPtrFrame.refreshComplete();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Example: a tap on position 3 reads adapter item 2, and position 0, the header, is
		// ignored.
		if (position >= 1) {
			ProductInfo info = mAdapter
					.getItem(position - 1);
			if (info != null) {
				ActivityHelper.showProductDetailPage(this, info);
			}
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Refresh can start only when the list content is scrolled to its top, as judged by the
		// library's default check.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		mListView.setHasMoreItems(false);
		// Removing a pending close first keeps repeated pulls from stacking timers. The delayed
		// message closes the header after 5000 ms even if no response arrives.
		getHandler().removeMessages(MSG_CLOSE_PTR);
		getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5 * 1000);
		getRecommendWeek();
	}
	
}
