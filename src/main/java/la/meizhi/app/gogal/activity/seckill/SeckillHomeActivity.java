/*
 * Lists a seller's flash-sale activities ten per page, with pull-to-refresh, paging on scroll and
 * tap to open details. For the seller's own account it also offers an add button and long-press
 * delete. Every load goes through loadData, which sets isRefresh and page before loadSeckillList
 * sends the request. Network callbacks only post Message codes, and handleMsg applies them to the
 * loading layout, the list and the empty view. A refresh resets to page 1 and bumps mRefreshCount,
 * so a load-more reply sent before that refresh is dropped instead of appending stale rows. A
 * successful delete or a return from the add screen triggers a refresh.
 */
package la.meizhi.app.gogal.activity.seckill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.UserProductActivityInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.seckill.SeckillActivityDeleteReq;
import la.meizhi.app.gogal.proto.seckill.SeckillListReq;
import la.meizhi.app.gogal.proto.seckill.SeckillListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.widget.loading.LoadingLayout;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.ShareUtils;

public class SeckillHomeActivity extends BaseActivity implements LoadingLayout.OnReloadListener, PtrHandler,
		Pagingable, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private final static String TAG = SeckillHomeActivity.class.toString();

	/**
	 * Request code for the add screen; onActivityResult also compares the returned result code
	 * against this same value.
	 */
	public static final int CODE_ADD_SECKILL = 1;

	/**
	 * Handler message codes posted by the network callbacks: LOAD is for a next page, REFRESH is
	 * for page 1, and the DELETE pair is for removing an activity.
	 */
	public static final int MSG_LOAD_SUC = 1;
	public static final int MSG_LOAD_ERR = 2;
	public static final int MSG_REFRESH_SUC = 3;
	public static final int MSG_REFRESH_ERR = 4;
	public static final int MSG_DELETE_SECKILL_SUC = 5;
	public static final int MSG_DELETE_SECKILL_ERR = 6;

	/**
	 * Action id for the delete entry in the long-press action sheet.
	 */
	public static final int CMD_REMOVE_ITEM = 100;

	private UserInfo sellerInfo;

	private LoadingLayout mSeckillHomeLoading;
	private LinearLayout mSeckillContentLayout;
	private LinearLayout mSeckillEmptyView;
	private LinearLayout mSeckillHomeBottom;
	private PagingListView mSeckillListView;
	private PtrClassicFrameLayout mPtrFrameLayout;

	/**
	 * True when the shown seller is the logged-in account; it gates the add bar and long-press
	 * delete.
	 */
	private boolean isHost;
	private boolean isRefresh;
	/**
	 * One-based number of the last page requested; loadData increments it before a load-more and
	 * MSG_LOAD_ERR steps it back.
	 */
	private int page = 1;
	/**
	 * Count of refreshes started; it is volatile because the request callbacks read it and compare
	 * it with the value captured when their request was sent.
	 */
	private volatile int mRefreshCount;

	private Intent mIntent;

	private SeckillHomeAdapter mHomeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seckill_home);
		sellerInfo = getIntent().getParcelableExtra(UserInfo.class.toString());
		// Compares the seller's userId with the userId of the account the app holds.
		isHost = (sellerInfo.userId == AppImp.getApp().getAS().getUserId());

		setTitleText("全部秒杀活动");

		initView();
		bindEvent();

		// The first load is a refresh, so its reply moves the loading layout to SUCCESS or ERROR.
		loadData(true);
		bindData();
	}

	private void initView() {
		mSeckillHomeLoading = (LoadingLayout) findViewById(R.id.seckill_home_loading);
		mSeckillHomeLoading.setLoadingPage(R.layout.define_loading_page);
		mSeckillHomeLoading.setStatus(LoadingLayout.LOADING);

		mSeckillContentLayout = (LinearLayout) findViewById(R.id.seckill_content_layout);
		mSeckillEmptyView = (LinearLayout) findViewById(R.id.seckill_empty_view);
		mSeckillHomeBottom = (LinearLayout) findViewById(R.id.seckill_home_bottom);
		mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.seckill_ptr_frame);
		mSeckillListView = (PagingListView) findViewById(R.id.seckill_list_view);
	}

	/**
	 * Worked example: after a refresh page is 1; two load-mores send pageNum 2 and then 3; a later
	 * refresh sets page back to 1 and raises mRefreshCount, so a pending page-3 reply is ignored.
	 */
	private void loadData(boolean isRefrsh) {
		// The request callback uses the isRefresh value from when the request was sent.
		isRefresh = isRefrsh;
		if (isRefrsh) {
			mRefreshCount++;
		}
		page = isRefrsh ? 1 : page + 1;
		loadSeckillList();
	}

	private void bindEvent() {
		mSeckillHomeBottom.setOnClickListener(seckillListener);
		mSeckillHomeLoading.setOnReloadListener(this);
		mPtrFrameLayout.setPtrHandler(this);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mSeckillListView.setPagingableListener(this);
		mSeckillListView.setOnItemClickListener(this);
		mSeckillListView.setOnItemLongClickListener(this);
	}

	private void bindData() {
		// Only the seller sees the bottom add bar.
		mSeckillHomeBottom.setVisibility(isHost ? View.VISIBLE : View.GONE);
		mHomeAdapter = new SeckillHomeAdapter(this);
		mSeckillListView.setAdapter(mHomeAdapter);
	}

	@Override
	public void onReload(View v) {
		loadData(true);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Allows pull-to-refresh only when the list content cannot scroll further up.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		loadData(true);
	}

	@Override
	public void onLoadMoreItems() {
		loadData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserProductActivityInfo activityInfo = mHomeAdapter.getItem(position);
		Intent intent = new Intent(this, SeckillDetailActivity.class);
		intent.putExtra("isHost", isHost);
		intent.putExtra(UserProductActivityInfo.class.toString(), activityInfo);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		UserProductActivityInfo activityInfo = mHomeAdapter.getItem(position);
		if (isHost) {
			removeItemWindow(activityInfo.upaId);
		}
		// Returning true consumes the long press for every user, so a non-host long press does
		// nothing and no item click follows.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts to the result code: page 1 is reloaded only when the returning screen sets
		// CODE_ADD_SECKILL, and any other code leaves the list unchanged.
		switch (resultCode) {
		case CODE_ADD_SECKILL:
			loadData(true);
			break;
		}
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		// An empty or null page ends paging through onFinishLoading with no more pages.
		case MSG_LOAD_SUC:// 加载更多成功
			// arg1 carries the response's hasMore; only the value 1 counts as more pages.
			boolean hasMore = msg.arg1 == 1;
			@SuppressWarnings("unchecked")
			List<UserProductActivityInfo> infoLists = (List<UserProductActivityInfo>) msg.obj;
			if (infoLists == null || infoLists.isEmpty()) {
				mSeckillListView.onFinishLoading(false, new ArrayList<UserProductActivityInfo>());
				return;
			}
			mSeckillListView.onFinishLoading(hasMore, infoLists);
			break;
		case MSG_REFRESH_SUC:
			mSeckillHomeLoading.setStatus(LoadingLayout.SUCCESS);
			hasMore = msg.arg1 == 1;
			@SuppressWarnings("unchecked")
			List<UserProductActivityInfo> infoLists2 = (List<UserProductActivityInfo>) msg.obj;
			// An empty first page swaps to the empty view without touching the adapter or adding
			// the share button.
			if (infoLists2 == null || infoLists2.isEmpty()) {
				mSeckillContentLayout.setVisibility(View.GONE);
				mSeckillEmptyView.setVisibility(View.VISIBLE);
			} else {
				mSeckillContentLayout.setVisibility(View.VISIBLE);
				mSeckillEmptyView.setVisibility(View.GONE);
				setRightBtnBg(R.drawable.ic_share, shareListener);
				// Old rows are removed before the new first page goes to the list, so a refresh
				// replaces the rows rather than appending to them.
				mHomeAdapter.removeAllItems();
				mSeckillListView.onFinishLoading(hasMore, infoLists2);
			}
			// Ends the pull-to-refresh header animation whichever branch ran.
			mPtrFrameLayout.refreshComplete();
			break;
		case MSG_REFRESH_ERR:
			mSeckillHomeLoading.setStatus(LoadingLayout.ERROR);
			mPtrFrameLayout.refreshComplete();
			break;
		case MSG_LOAD_ERR:
			// Undoes the increment from loadData so the next load-more asks for the same page
			// again; for example, a failure on page 3 returns page to 2.
			page--;
			// Reports the load as finished with no more pages and no new rows.
			mSeckillListView.onFinishLoading(false, new ArrayList<UserProductActivityInfo>());
			getToastTip().showToast((String) msg.obj);
			break;
		case MSG_DELETE_SECKILL_SUC:
			getProgressTip().dismissLoadingDialog();
			// A deleted activity is shown by reloading page 1 rather than by removing the row
			// locally.
			loadData(true);
			break;
		case MSG_DELETE_SECKILL_ERR:
			getProgressTip().dismissLoadingDialog();
			getToastTip().showToast((String) msg.obj);
			break;
		default:
			break;
		}
	}

	View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			shareTo();
		}
	};

	View.OnClickListener seckillListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the add screen for a result so that finishing it can trigger a reload through
			// onActivityResult.
			mIntent = new Intent(SeckillHomeActivity.this, SeckillConfigActivity.class);
			startActivityForResult(mIntent, CODE_ADD_SECKILL);
		}
	};

	/**
	 * Shows a bottom action sheet with one delete entry; choosing it deletes the activity with
	 * this upaId, and cancelling does nothing.
	 */
	private void removeItemWindow(final long seckillId) {
		List<ActionSheetWindow.SheetAction> actions = new ArrayList<>();
		actions.add(new ActionSheetWindow.SheetAction(CMD_REMOVE_ITEM, "删除"));
		ActionSheetWindow sheetWindow = new ActionSheetWindow(this, actions,
				new ActionSheetWindow.ActionSheetListener() {

					@Override
					public void onClick(int action) {
						switch (action) {
						case CMD_REMOVE_ITEM:
							deleteSeckillActivity(seckillId);
							break;
						}
					}

					@Override
					public void onCancel() {
					}
				});
		sheetWindow.setContentViewEnterAnimation(R.anim.push_up_bottom);
		sheetWindow.setContentViewExitAnimation(R.anim.push_down_bottom);
		sheetWindow.showAtLocation(Gravity.BOTTOM, 0, 0);
	}

	private void shareTo() {
		String url;
		// NETWORK equal to 1 selects the test web host and any other value the production host;
		// both pages take the seller's userId.
		if (CmdConnector.NETWORK == 1) {
			url = "http://test-web.shop.example/app/seckillList.html?userId=" + sellerInfo.userId
					+ "&close=false";
		} else {
			url = "http://www.shop.example/app/seckillList.html?userId=" + sellerInfo.userId
					+ "&close=false";
		}

		String title = "爆款低价，每日限时疯抢，百款尖货轮番秒~";

		String description = "够格秒杀-精选尖货全场包邮！";

		ShareEntity shareEntity = new ShareEntity(getString(R.string.app_name), title, description, url, "",
				ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.share_logo_default), 0);
		ShareUtils.showShareView(this, shareEntity, null);
	}

	private void loadSeckillList() {
		// Without a seller nothing is sent, so no message reaches handleMsg.
		if (sellerInfo != null) {
			SeckillListReq req = new SeckillListReq();
			req.userId = sellerInfo.userId;
			req.pageSize = 10;
			// page is already 1 after a refresh, so this equals page in both cases.
			req.pageNum = isRefresh ? 1 : page;
			// Captured at send time so the callbacks see this request's mode and refresh count,
			// not values changed by later calls.
			final boolean refresh = isRefresh;
			final int refreshCount = mRefreshCount;
			CmdConnector.sendRequest(CmdCommand.CMD_SECKILL_LIST, req, SeckillListRsp.class, new CmdCallback() {

				@Override
				public void onSuccess(BaseResponse data) {
					// Drops a load-more reply when a refresh started after it was sent; refresh
					// replies always go through.
					if (!refresh && refreshCount != mRefreshCount) {
						return;
					}
					SeckillListRsp rsp = (SeckillListRsp) data;
					// arg1 is hasMore, arg2 is the count num, and obj is the result list.
					Message msg = getHandler().obtainMessage(refresh ? MSG_REFRESH_SUC : MSG_LOAD_SUC, rsp.hasMore,
							rsp.num, rsp.result);
					msg.sendToTarget();
				}

				@Override
				public void onError(int error, String msg) {
					if (!refresh && refreshCount != mRefreshCount) {
						return;
					}
					Message obtainMessage = getHandler().obtainMessage(refresh ? MSG_REFRESH_ERR : MSG_LOAD_ERR, error,
							0, msg);
					obtainMessage.sendToTarget();
				}
			});
		}
	}

	private void deleteSeckillActivity(long upaId) {
		// The progress dialog stays up until either delete message dismisses it in handleMsg.
		getProgressTip().showLoadingDialog("");
		SeckillActivityDeleteReq req = new SeckillActivityDeleteReq();
		req.upaId = upaId;
		CmdConnector.sendRequest(CmdCommand.CMD_SECKILL_ACTIVITY_DELETE, req, BaseResponse.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				getHandler().obtainMessage(MSG_DELETE_SECKILL_SUC).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				getHandler().obtainMessage(MSG_DELETE_SECKILL_ERR, error, 0, msg).sendToTarget();
			}
		});
	}

}
