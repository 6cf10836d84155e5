/*
 * Shows a paged, pull-to-refresh list of balance records that switches, through a drop-down under
 * the title, between two kinds: itemType 0 requests the recharge list and itemType 1 the
 * consumption list. loadData picks the request from itemType. Each request copies isRefresh when
 * it is sent and tags its reply message with the type it asked for. handleMsg then drops
 * successful replies whose tag no longer matches itemType. A refresh (first load, pull-down,
 * reload or type switch) always asks for page 1 and replaces the rows, while scrolling to the end
 * raises pageNum and appends rows; every successful reply also rewrites the balance text.
 */
package la.meizhi.app.gogal.activity.lvb.award;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrListViewOnScrollListener;

import java.util.ArrayList;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.user.distrib.PullDownMenuView;
import la.meizhi.app.gogal.entity.GogalBeanRecharge;
import la.meizhi.app.gogal.entity.VirtualGiftRecordInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.award.GetAwardGiftListReq;
import la.meizhi.app.gogal.proto.award.RechargeRecordRsp;
import la.meizhi.app.gogal.proto.award.RewardRecordRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.loading.EmptyView;
import la.meizhi.app.ui.widget.loading.LoadingLayout;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

/**
 * 打赏记录
 */
public class RewardRecordActivity extends BaseActivity implements
		LoadingLayout.OnReloadListener, PtrHandler, Pagingable, AdapterView.OnItemClickListener {

	private LoadingLayout mRecordLoadingLayout;

	private PtrClassicFrameLayout mRecordListPtrFrame;

	private PagingListView mRecordListView;

	private RewardRecordAdapter recordAdapter;

	private TextView mRecordTotalCoin;

	private Intent mIntent;

	/**
	 * Page number used by the next load-more request; refresh requests send 1 whatever this holds.
	 */
	private int pageNum = 1;

	/**
	 * Decides which page is sent and whether the reply is handled as a refresh or as an appended
	 * page. Its value is taken when each request is sent.
	 */
	private boolean isRefresh = true;

	private static final int MSG_REFRESH_SUC = 1;

	private static final int MSG_REFRESH_ERR = 2;

	private static final int MSG_LOAD_MORE_SUC = 3;

	private static final int MSG_LOAD_MORE_ERR = 4;

	private PopupWindow popupWindow;

	private ArrayList<String> titles;

	/**
	 * Menu position chosen in the title drop-down, 0 for recharge and 1 for consumption; loadData,
	 * onItemClick, handleMsg and the adapter all branch on it, and any other value matches none of
	 * their branches.
	 */
	private int itemType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_record);
		// The title works as the drop-down toggle through titleClick; the first list shown is
		// recharge because itemType starts at 0.
		setTitleText("充值", titleClick, R.drawable.ic_drop);

		initView();
		bindEvent();
		loadData();
		bindData();
	}

	View.OnClickListener titleClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The list is rebuilt on every open, and its order fixes what a menu position means:
			// position 0 becomes itemType 0 (recharge), position 1 becomes itemType 1.
			titles = new ArrayList<String>();
			titles.add("充值");
			titles.add("消耗");
			PullDownMenuView pullDownMenuView = new PullDownMenuView(
					RewardRecordActivity.this);
			popupWindow = pullDownMenuView.creatMenuView(mCenterTitleView,
					RewardRecordActivity.this, titles,
					(int) getResources().getDimension(
							R.dimen.pull_down_menu_width),
					(int) getResources().getDimension(
							R.dimen.pull_down_menu_height_threeItems),
					getResources().getDrawable(R.drawable.bg_pull_down_menu),
					onItemClickListener);
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// titles is only filled by titleClick, so this relies on the menu having been opened
			// first.
			setTitleText(titles.get(position));
			pageNum = 1;
			isRefresh = true;
			itemType = position;
			// Old rows are cleared and the adapter's cast switched before the new request, so rows
			// of one type are never drawn as the other.
			recordAdapter.removeAllItems();
			recordAdapter.update(itemType);
			// With isRefresh true the request asks for page 1 and its reply replaces the list; a
			// reply still in flight for the previous type is later dropped by the arg1 check in
			// handleMsg.
			loadData();
			popupWindow.dismiss();
		}
	};

	private void initView() {
		mRecordLoadingLayout = (LoadingLayout) findViewById(R.id.record_loading_layout);
		mRecordLoadingLayout.setLoadingPage(R.layout.define_loading_page);

		mRecordLoadingLayout.setStatus(LoadingLayout.LOADING);
		mRecordTotalCoin = (TextView) findViewById(R.id.record_total_coin);// 我的格豆

		mRecordListPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.record_list_ptr_frame);

		mRecordListView = (PagingListView) findViewById(R.id.record_list_view);
	}

	private void bindEvent() {
		mRecordLoadingLayout.setOnReloadListener(this);

		mRecordListPtrFrame.setLastUpdateTimeRelateObject(this);
		mRecordListPtrFrame.disableWhenHorizontalMove(true);
		mRecordListPtrFrame.setPtrHandler(this);
		mRecordListView.setOnScrollListener(new PtrListViewOnScrollListener(
				mRecordListPtrFrame, ImageLoader.getInstance(), true, false));

		// The paging list view calls onLoadMoreItems when it wants the next page.
		mRecordListView.setPagingableListener(this);

		mRecordListView.setOnItemClickListener(this);
	}

	/**
	 * bindData:将数据绑定至ListView. <br/>
	 */
	private void bindData() {
		recordAdapter = new RewardRecordAdapter(this);
		recordAdapter.update(itemType);
		mRecordListView.setAdapter(recordAdapter);
	}

	/**
	 * loadData:(请求拉取余额记录). <br/>
	 */
	private void loadData() {
		// For any other itemType no request is sent, and the loading state stays as it is.
		if (itemType == 0) {
			getRechargeRecordList();
		} else if (itemType == 1) {
			getRewardRecordList();
		}
	}

	@Override
	public void onReload(View v) {
		loadData();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Lets the pull-down start only when the list content can be pulled down, as the library
		// decides.
		return PtrDefaultHandler
				.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(final PtrFrameLayout frame) {
		pageNum = 1;
		isRefresh = true;
		loadData();
	}

	@Override
	public void onLoadMoreItems() {
		// Example: once page 1 is shown, the first load-more asks for page 2 and the next for page
		// 3.
		pageNum++;
		isRefresh = false;
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mIntent = new Intent(this, RecordDetailsActivity.class);
		// The details screen gets the list type and the record id; the id field differs per type,
		// and neither branch runs for other types, so no id is added then.
		mIntent.putExtra("extra_type", itemType);
		if (itemType == 0) {
			GogalBeanRecharge info = (GogalBeanRecharge) recordAdapter
					.getItem(position);
			long gbrId = info.gbrId;
			mIntent.putExtra("extra_id", gbrId);
		} else if (itemType == 1) {
			VirtualGiftRecordInfo info = (VirtualGiftRecordInfo) recordAdapter
					.getItem(position);
			long vgrId = info.vgrId;
			mIntent.putExtra("extra_id", vgrId);
		}
		startActivity(mIntent);
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		// 刷新数据
		case MSG_REFRESH_SUC:
			// arg1 holds the type the request was sent for; for example, a recharge reply (arg1 0)
			// that arrives after switching to consumption (itemType 1) is skipped.
			if (msg.arg1 != itemType) {
				break;
			}
			mRecordLoadingLayout.setStatus(LoadingLayout.SUCCESS);
			// A refresh replaces every row, including pages loaded earlier.
			recordAdapter.removeAllItems();
			if (itemType == 0) {
				RechargeRecordRsp rsp = (RechargeRecordRsp) msg.obj;
				mRecordTotalCoin.setText("格豆： " + rsp.balanceBean + "格");
				// The empty view appears only when the balance is 0 and the list is empty; with a
				// balance but no records, the empty list still goes to onFinishLoading.
				if (rsp.balanceBean == 0 && rsp.gogalBeanRechargeList.isEmpty()) {
					// 绑定EmptyView
					EmptyView.createEmptyView(RewardRecordActivity.this,
							mRecordListView, getResources().getDrawable(
									R.drawable.bg_no_tips), "暂无榜单哦");
				} else {
					// Paging continues only when hasMore is exactly 1; any other value stops
					// further load-more calls.
					mRecordListView.onFinishLoading(rsp.hasMore == 1,
							rsp.gogalBeanRechargeList);
				}
			} else if (itemType == 1) {
				RewardRecordRsp rsp = (RewardRecordRsp) msg.obj;
				mRecordTotalCoin.setText("格豆： " + rsp.balanceBean + "格");
				if (rsp.balanceBean == 0 && rsp.virtualGiftRecordInfoList.isEmpty()) {
					// 绑定EmptyView
					EmptyView.createEmptyView(RewardRecordActivity.this,
							mRecordListView, getResources().getDrawable(
									R.drawable.bg_no_tips), "暂无榜单哦");
				} else {
					mRecordListView.onFinishLoading(rsp.hasMore == 1,
							rsp.virtualGiftRecordInfoList);
				}
			}
			// Ends the pull-down header; it also runs after a first load or a type switch, when no
			// pull was made.
			mRecordListPtrFrame.refreshComplete();
			break;
		// Error messages carry no type tag, so this applies to whichever list is showing; the
		// error page's reload leads back to loadData through onReload.
		case MSG_REFRESH_ERR:
			mRecordLoadingLayout.setStatus(LoadingLayout.ERROR);
			mRecordListPtrFrame.refreshComplete();
			break;
		case MSG_LOAD_MORE_SUC:
			if (msg.arg1 != itemType) {
				break;
			}
			if (itemType == 0) {
				RechargeRecordRsp rsp = (RechargeRecordRsp) msg.obj;
				mRecordTotalCoin.setText("格豆： " + rsp.balanceBean + "格");
				// A non-empty page is appended; an empty page ends paging, and if there are no
				// rows at all the empty view is shown.
				if (!rsp.gogalBeanRechargeList.isEmpty()) {
					mRecordListView.onFinishLoading(rsp.hasMore == 1,
							rsp.gogalBeanRechargeList);
				} else {
					mRecordListView.setHasMoreItems(false);
					if (recordAdapter.getCount() == 0) {
						EmptyView.createEmptyView(RewardRecordActivity.this,
								mRecordListView, getResources().getDrawable(
										R.drawable.bg_no_tips), "暂无榜单哦");
					}
				}
			} else if (itemType == 1) {
				RewardRecordRsp rsp = (RewardRecordRsp) msg.obj;
				mRecordTotalCoin.setText("格豆： " + rsp.balanceBean + "格");
				if (!rsp.virtualGiftRecordInfoList.isEmpty()) {
					mRecordListView.onFinishLoading(rsp.hasMore == 1,
							rsp.virtualGiftRecordInfoList);
				} else {
					mRecordListView.setHasMoreItems(false);
					if (recordAdapter.getCount() == 0) {
						EmptyView.createEmptyView(RewardRecordActivity.this,
								mRecordListView, getResources().getDrawable(
										R.drawable.bg_no_tips), "暂无榜单哦");
					}
				}
			}
			break;
		case MSG_LOAD_MORE_ERR:
			// A failed page stops further load-more requests for the current list.
			mRecordListView.setHasMoreItems(false);
			break;
		default:
			break;
		}
	}

	/**
	 * getRewardRecordList:获取打赏记录列表. <br/>
	 *
	 */
	private void getRewardRecordList() {
		GetAwardGiftListReq req = new GetAwardGiftListReq();
		// Records are fetched ten per page.
		req.pageSize = 10;
		// This copy lets the callback post the right message kind even if isRefresh has changed by
		// the time the reply comes.
		final boolean refresh = isRefresh;
		req.pageNum = refresh ? 1 : pageNum;
		CmdConnector.sendRequest(CmdCommand.CMD_REWARD_RECORD_LIST, req,
				RewardRecordRsp.class, new CmdCallback() {

					@Override
					public void onSuccess(BaseResponse data) {
						// The arg1 of 1 below marks the reply as consumption data for the type
						// check in handleMsg.
						RewardRecordRsp rsp = (RewardRecordRsp) data;
						// The refresh flag is taken when the request is sent, not when the reply arrives.
						getHandler().obtainMessage(
								refresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC,
								1, 0, rsp).sendToTarget();
					}

					@Override
					public void onError(int error, String msg) {
						getHandler().obtainMessage(
								refresh ? MSG_REFRESH_ERR : MSG_LOAD_MORE_ERR,
								msg).sendToTarget();
					}
				});
	}

	/**
	 * getRechargeRecordList:获取充值列表.
	 */
	private void getRechargeRecordList() {
		GetAwardGiftListReq req = new GetAwardGiftListReq();
		req.pageSize = 10;
		final boolean refresh = isRefresh;
		req.pageNum = refresh ? 1 : pageNum;
		CmdConnector.sendRequest(CmdCommand.CMD_RECHARGE_RECORD_LIST, req,
				RechargeRecordRsp.class, new CmdCallback() {

					@Override
					public void onSuccess(BaseResponse data) {
						RechargeRecordRsp rsp = (RechargeRecordRsp) data;
						// The arg1 of 0 marks the reply as recharge data for the type check in
						// handleMsg.
						getHandler().obtainMessage(
								refresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC,
								0, 0, rsp).sendToTarget();
					}

					@Override
					public void onError(int error, String msg) {
						// The server's message goes into obj, which handleMsg does not read for
						// error cases.
						getHandler().obtainMessage(
								refresh ? MSG_REFRESH_ERR : MSG_LOAD_MORE_ERR,
								msg).sendToTarget();
					}
				});
	}
}
