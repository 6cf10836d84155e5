/*
 * A paged, pull-to-refresh list of task orders, set up either for tasks the user published or for
 * tasks the user accepted, chosen by the fragmentType argument. The position and type are read in
 * onAttach, and initView picks the matching adapter. loadOrderList sends a paged request, and the
 * callback posts a message. handleMsg then fills the list, shows the empty view or reports an
 * error. A refresh restarts at page 1 and clears the adapter before adding rows, while scrolling
 * to the end asks for the next page.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.mission.AcceptTaskReq;
import la.meizhi.app.gogal.proto.mission.AcceptTaskRsp;
import la.meizhi.app.gogal.proto.mission.PublishTaskReq;
import la.meizhi.app.gogal.proto.mission.PublishTaskRsp;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

/**
 * 任务列表fragment
 */

public class MissionListFragment extends MultilayerBaseFragment implements PtrHandler {
	/**
	 * Message codes for the fragment's handler; whether a request was a refresh or a load-more
	 * decides which success or failure code its callback posts.
	 */
	private static final int MSG_CLOSE_PTR = 1;
	private static final int MSG_LOAD_TASK_SUC = 2;
	private static final int MSG_LOAD_TASK_FAIL = 3;
	private static final int MSG_REFRESH_TASK_SUC = 4;
	private static final int MSG_REFRESH_TASK_FAIL = 5;
	/**
	 * For published tasks the request state is this value minus one, so "全部" (0) is sent as -1 and
	 * 待审核 (1) as 0, which matches the adapter's state 0; accepted-task requests send it unchanged
	 * as queryType.
	 */
	private int tagPosition;//0代表全部  1代表待审核  2代表待支付  3代表进行中   4代表已完成
	/**
	 * The page number for the next load-more request; the load-more listener increments it and a
	 * refresh resets it to 1.
	 */
	private int refreshPage;
	/**
	 * Set when a detail screen returns on the issue tab and never cleared, so every refresh
	 * success after that calls updata() on the hosting MissionIssueActivity.
	 */
	private boolean isRefreshView = false;
	private PtrClassicFrameLayout mPtrClassicFrameLayout;
	private PagingListView mPagingListView;
	private LinearLayout mEmptyView;
	private ImageView mEmptyImage;
	private TextView mEmptyMsg1;
	private TextView mEmptyMsg2;
	private ImageView mEmptyMsg3;
	private PagingBaseAdapter mAdapter;
	private int fragmentType;//0代表任务发布列表，1代表接任务列表
	/**
	 * Derived from fragmentType in initView; true selects the publish-task command, request and
	 * response, and false selects the accept-task ones.
	 */
	private boolean isIssueOrAccept;
	/**
	 * Passes the tapped task as a Parcelable under "TaskOrderInfo" to the detail screen for this
	 * tab's type; the request codes 1000 and 2000 are not checked in onActivityResult.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TaskOrderInfo taskInfo = (TaskOrderInfo) mAdapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putParcelable("TaskOrderInfo", taskInfo);
			if (fragmentType == MissionPagerAdapter.TYPE_FRAGMENT_ISSUE) {
				Intent intent = new Intent(getActivity(), MissionDetailsActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);
			} else if (fragmentType == MissionPagerAdapter.TYPE_FRAGMENT_ACCEPT) {
				Intent intent = new Intent(getActivity(), AcceptDetailsActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2000);
			}
		}
	};

	/**
	 * Requires arguments holding "position" and "fragmentType"; getArguments() is dereferenced
	 * without a null check, so a fragment created without arguments fails here.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Bundle bundle = getArguments();
		tagPosition = bundle.getInt("position");
		fragmentType = bundle.getInt("fragmentType");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mission_list, null, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.mission_prt_classic);
		mPagingListView = (PagingListView) view.findViewById(R.id.mission_paging_list);
		mEmptyView = (LinearLayout) view.findViewById(R.id.mission_empty_view);
		mEmptyImage = (ImageView) view.findViewById(R.id.mission_empty_image);
		mEmptyMsg1 = (TextView) view.findViewById(R.id.mission_empty_msg1);
		mEmptyMsg2 = (TextView) view.findViewById(R.id.mission_empty_msg2);
		mEmptyMsg3 = (ImageView) view.findViewById(R.id.mission_empty_msg3);

		// Passing this fragment as the handler routes pull gestures to checkCanDoRefresh and
		// onRefreshBegin.
		mPtrClassicFrameLayout.setPtrHandler(this);
		mPtrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
		mPagingListView.setOnItemClickListener(itemClickListener);
		// Pauses image loading while the list is scrolled or flung, so rows are not decoded during
		// fast movement.
		mPagingListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
		mPagingListView.setPagingableListener(new Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// Advances the page before requesting, so after page 1 the first load-more asks
				// for page 2.
				refreshPage += 1;
				loadOrderList(false);
			}
		});
		// Any fragmentType other than these two leaves mAdapter and isIssueOrAccept unset.
		if (fragmentType == MissionPagerAdapter.TYPE_FRAGMENT_ISSUE) {
			isIssueOrAccept = true;
			mAdapter = new MissionIssueAdapter(getContext());
		} else if (fragmentType == MissionPagerAdapter.TYPE_FRAGMENT_ACCEPT) {
			isIssueOrAccept = false;
			mAdapter = new MissionAcceptAdapter(getContext());
		}
		mPagingListView.setAdapter(mAdapter);
		// Starts with the list shown and the empty view hidden, until a refresh returns an empty
		// list.
		visibilityView(false);
	}

	/**
	 * The first load waits until the page is first shown to the user rather than running when the
	 * view is created.
	 */
	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		loadOrderList(true);
	}

	/**
	 * True hides the list and fills the empty view with the image and texts for this tab's type;
	 * false shows the list and hides the empty view.
	 */
	public void visibilityView(boolean isVisible) {
		if (isVisible) {
			if (fragmentType == MissionPagerAdapter.TYPE_FRAGMENT_ISSUE) {
				mPtrClassicFrameLayout.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyImage.setImageResource(R.drawable.bg_mission_issue_empty);
				mEmptyMsg1.setText("暂无任务");
				mEmptyMsg2.setText("发布直播任务，挑选海量红人");
				mEmptyMsg3.setVisibility(View.GONE);
			} else if (fragmentType == MissionPagerAdapter.TYPE_FRAGMENT_ACCEPT) {
				mPtrClassicFrameLayout.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyImage.setImageResource(R.drawable.bg_mission_accept_empty);
				mEmptyMsg1.setText("暂无接单任务");
				mEmptyMsg2.setText("挑选直播任务，赚取海量外快");
				mEmptyMsg3.setVisibility(View.GONE);
			}
		} else {
			mPtrClassicFrameLayout.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	/**
	 * Besides reloading page 1, turns off paging until the response arrives and queues a close of
	 * the header 5000 ms later in case no reply arrives; removing first keeps only one close
	 * pending.
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		loadOrderList(true);
		mPagingListView.setHasMoreItems(false);
		getHandler().removeMessages(MSG_CLOSE_PTR);
		getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);
	}

	/**
	 * On the issue tab, any return from a started activity, whatever its codes, clears the list
	 * and reloads page 1; on the accept tab nothing happens.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragmentType == MissionPagerAdapter.TYPE_FRAGMENT_ISSUE) {
			isRefreshView = true;
			mAdapter.removeAllItems();
			refreshPage = 1;
			loadOrderList(true);
		} else if (fragmentType == MissionPagerAdapter.TYPE_FRAGMENT_ACCEPT) {

		}
	}

	/**
	 * A refresh always requests page 1, and a load-more requests refreshPage; both ask for 50
	 * items and show a loading dialog that each result message dismisses.
	 */
	private void loadOrderList(final boolean isRefresh) {
		if (isRefresh) {//刷新从第一页重新计页
			refreshPage = 1;
		}
		getProgressTip().showLoadingDialog("加载中···");
		BaseRequest request = null;
		AcceptTaskReq acceptTaskReq = null;
		if (isIssueOrAccept) {//发布任务查询
			PublishTaskReq taskReq = new PublishTaskReq();
			taskReq.pageNum = isRefresh ? 1 : refreshPage;
			taskReq.pageSize = 50;
			taskReq.state = tagPosition - 1;
			request = taskReq;
		} else {//接单任务查询
			acceptTaskReq = new AcceptTaskReq();
			acceptTaskReq.pageNum = isRefresh ? 1 : refreshPage;
			acceptTaskReq.pageSize = 50;
			acceptTaskReq.queryType = tagPosition;
		}
		// The three conditionals pair each command with its own request object and response class,
		// so the cast in onSuccess matches the command that was sent.
		CmdConnector.sendRequest(isIssueOrAccept ? CmdCommand.CMD_PUBLISH_TASK : CmdCommand.CMD_ACCEPT_TASK, isIssueOrAccept ? request : acceptTaskReq, isIssueOrAccept ? PublishTaskRsp.class : AcceptTaskRsp.class
				, new CmdCallback() {
					@Override
					public void onSuccess(BaseResponse data) {
						// The result goes to the fragment's handler instead of touching views
						// here; arg1 carries hasMore, arg2 carries total and obj carries the list.
						int what = isRefresh ? MSG_REFRESH_TASK_SUC : MSG_LOAD_TASK_SUC;
						if (isIssueOrAccept) {
							PublishTaskRsp rsp = (PublishTaskRsp) data;
							getHandler().obtainMessage(what, rsp.hasMore, rsp.total, rsp.taskOrderList).sendToTarget();
						} else {
							AcceptTaskRsp rsp = (AcceptTaskRsp) data;
							getHandler().obtainMessage(what, rsp.hasMore, rsp.total, rsp.taskOrderList).sendToTarget();
						}
					}

					@Override
					public void onError(int code, String msg) {
						// The error code travels in arg1, but neither failure case in handleMsg
						// reads it.
						getHandler().obtainMessage(isRefresh ? MSG_REFRESH_TASK_FAIL : MSG_LOAD_TASK_FAIL, code, 0).sendToTarget();
					}
				});
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
			case MSG_CLOSE_PTR:
				mPtrClassicFrameLayout.refreshComplete();
				break;
			case MSG_LOAD_TASK_SUC:
				// Only a hasMore value of exactly 1 lets the paging list request more pages.
				boolean loadcanload = msg.arg1 == 1 ? true : false;
				getProgressTip().dismissLoadingDialog();
				List<TaskOrderInfo> loadLists = (List<TaskOrderInfo>) msg.obj;
				mPagingListView.onFinishLoading(loadcanload, loadLists);
				// A load-more that returns nothing leaves the current view as it is; only a
				// refresh switches to the empty view.
				if (!loadLists.isEmpty()) {
					visibilityView(false);
				}
				break;
			case MSG_LOAD_TASK_FAIL:
				getToastTip().showToast("下载数据失败，请检查网络");
				getProgressTip().dismissLoadingDialog();
				hideLoadingView();
				// Stops paging after a failed load-more, so the user must pull to refresh to try
				// again.
				mPagingListView.setHasMoreItems(false);
				mPtrClassicFrameLayout.refreshComplete();
				break;
			case MSG_REFRESH_TASK_SUC:
				getProgressTip().dismissLoadingDialog();
				hideLoadingView();
				mPtrClassicFrameLayout.refreshComplete();
				boolean refreshcanload = msg.arg1 == 1 ? true : false;
				// The old rows are removed before the new page is added, so a refresh replaces the
				// list instead of appending to it.
				mAdapter.removeAllItems();//清空数据重新加载数据
				final List<TaskOrderInfo> refreshLists = (List<TaskOrderInfo>) msg.obj;
				mPagingListView.onFinishLoading(refreshcanload, refreshLists);
				if (!refreshLists.isEmpty()) {
					visibilityView(false);
				} else {
					visibilityView(true);
				}
				// Casts the host to MissionIssueActivity, so this fragment must sit inside that
				// activity whenever isRefreshView is true.
				if (isRefreshView) {//发布任务是否刷新界面
					((MissionIssueActivity) getActivity()).updata();
				}
				break;
			case MSG_REFRESH_TASK_FAIL:
				getToastTip().showToast("下载数据失败，请检查网络");
				mPtrClassicFrameLayout.refreshComplete();
				getProgressTip().dismissLoadingDialog();
				hideLoadingView();
				mPagingListView.setHasMoreItems(false);
				mPtrClassicFrameLayout.refreshComplete();
				break;
		}
	}
}
