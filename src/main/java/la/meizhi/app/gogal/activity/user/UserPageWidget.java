/*
 * Shows one user's page as a pull-to-refresh, paged list of that user's programs, topped by either
 * a profile header or a plain action-bar layout. From it the viewer can follow the user and
 * praise, share or open programs, and on their own page can take programs offline, republish them
 * or delete them. Each network request goes through CmdConnector.sendRequest, and its callback
 * only posts a message to the HandlerBinder's handler. handleMessage then updates the adapter,
 * list, header and toasts, so all UI changes happen in that one switch. The constructor builds the
 * views, but onActivityCreated must run before any other call, because it stores the activity,
 * creates the adapter and empty footer and sends the first list request. The page number, the
 * follow flag and the program picked by a click or long press are state shared between the request
 * methods and the handler.
 */
package la.meizhi.app.gogal.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.account.OnGetUserInfoListener;
import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.callback.TitleCallback;
import la.meizhi.app.gogal.activity.home.OnSharedListener;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.visiting.ProgramListAdapter;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.AddShareReq;
import la.meizhi.app.gogal.proto.AddShareRsp;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.GetUserProgramListReq;
import la.meizhi.app.gogal.proto.GetUserProgramListRsp;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseReq;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseRsp;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.UserParams;

/**
 * Acts as its own pull-to-refresh handler, list click and long-click listener, handler callback
 * and header follow listener, so all of these events arrive at methods of this one object.
 */
public class UserPageWidget extends FrameLayout implements PtrHandler, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, Handler.Callback,
		View.OnClickListener, UserPageHeadView.OnUserHeadFocusListener, TitleCallback {

	private static final String TAG = "UserPageWidget";

	/**
	 * Message codes that request callbacks post and handleMessage switches on; each value must
	 * differ from every other, since the switch matches on the code alone.
	 */
	private static final int MSG_LOAD_MORE_SUC = 3;
	private static final int MSG_LOAD_MORE_ERR = 4;
	private static final int MSG_GET_INFO_SUC = 5;
	private static final int MSG_GET_INFO_FAIL = 6;
	private static final int MSG_CHANGE_FOLLOW_SUC = 9;
	private static final int MSG_CHANGE_FOLLOW_FAIL = 10;
	private static final int MSG_CLOSE_PTR = 500;
	private static final int MSG_COUNT_SUC = 11;
	private static final int MSG_COUNT_FAL = 12;
	private static final int MSG_CHANGE_FOLLOW = 13;
	private static final int MSG_REFRESH_SUC = 1;
	private static final int MSG_SEND_PARISE = 14;
	private static final int MSG_OPERATE_SUCCESS = 15;
	private static final int MSG_OPERATE_FAIL = 16;

	private static final int MSG_REFRESH_ERR = 2;
	/**
	 * Set only in onActivityCreated and null before it; list requests, toasts and dialogs all read
	 * it, so that call has to come first.
	 */
	private BaseActivity mActivity;
	/**
	 * Chooses the user-info source in refreshUserInfo and is passed to the empty view; the header
	 * gets its negation.
	 */
	private boolean mIsHost;
	private PtrClassicFrameLayout mPtrFrame;
	private PagingListView mListView;
	private UserPageHeadView mUserInfoView;
	/**
	 * Replaced by each successful user-info callback; its userId is compared with the signed-in
	 * account to decide whether offline programs stay visible and whether long press opens a menu.
	 */
	private UserInfo mUser;
	private UserProgramListAdapter mAdapter;
	private HandlerBinder mHandlerBinder = new HandlerBinder(this);
	private UserInfoService mUserInfoSvc;
	/**
	 * Target user for the program list, the follow request and the non-host info lookup.
	 */
	private long mUserId;
	private ProgramInfo mChooseProgramInfo = null;
	private Button mFollowUserButton;
	/**
	 * One-based page number sent with the next list request; each refresh resets it to 1 and each
	 * load-more adds one, so two load-mores after a refresh ask for page 3.
	 */
	private int mPage = 1;
	/**
	 * Page size sent with every list request.
	 */
	private static final int PAGE_COUNT = 3;
	/**
	 * Set from the follow flag in the user-info result and flipped after each successful follow
	 * change; changeFollow sends its opposite as the request type.
	 */
	private boolean mIsFollowed = false;
	/**
	 * Set by the adapter's review callback and cleared again by enterVideo.
	 */
	private boolean isReview = false;
	private boolean isShowHeadView = true;
	private UserPageEmptyView mUserPageEmptyView;
	private ProgramDelectView programDelectView;
	/**
	 * Program chosen by the latest long press; the dialog listeners read it only when a button is
	 * pressed, so a later long press replaces the target.
	 */
	private ProgramInfo operateProgram;
    private int operaType ; //最近一次操作请求的目标状态
	
	/**
	 * Leaves the header shown by default; the field values are stored before createView runs,
	 * because createView reads mUser.
	 */
	public UserPageWidget(Context context, boolean isHost, long userId, UserInfo user) {

		super(context);
		mUserInfoSvc = AppImp.getApp().getUS();
		mHandlerBinder.resume(this);
		mUserId = userId;
		mUser = user;
		mIsHost = isHost;
		createView(context);

	}

	/**
	 * Same as the four-argument form, except that isShowHead decides whether the profile header or
	 * the action-bar layout heads the list, and whether list loads show a progress dialog.
	 */
	public UserPageWidget(Context context, boolean isHost, long userId, UserInfo user, boolean isShowHead) {

		super(context);
		this.isShowHeadView = isShowHead;
		mUserInfoSvc = AppImp.getApp().getUS();
		mHandlerBinder.resume(this);
		mUserId = userId;
		mUser = user;
		mIsHost = isHost;
		createView(context);

	}

	/**
	 * Inflates the layout into this frame and wires up pull-to-refresh and paging; the adapter is
	 * not attached here but in onActivityCreated.
	 */
	private void createView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.widget_user_page, this);
        mPtrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.store_house_ptr_frame_user);
		// content view(ListView , GridView or ScrollView or others view)
		mPtrFrame.setPtrHandler(this);
		mPtrFrame.setLastUpdateTimeRelateObject(this);

		mListView = ((PagingListView)contentView.findViewById(R.id.listview));
		mListView.setOnItemClickListener(this);
        // Long press is wired only when the given user is the signed-in account, so a null user or
        // another user's page never opens the program menu.
        if(mUser!=null && mUser.userId == AppImp.getApp().getAS().getUserId()){
        	mListView.setOnItemLongClickListener(this);
        }
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
		// The page is advanced before the request, so each request carries the new number; each
		// load-more also reloads the user info.
		mListView.setPagingableListener(new Pagingable() {
			@Override
			public void onLoadMoreItems() {

				mPage++;
				getUserProgramList(false);
				refreshUserInfo();
			}
		});
		mFollowUserButton = (Button) contentView.findViewById(R.id.btn_follow_user);
		mFollowUserButton.setVisibility(GONE);
	}

	/**
	 * Builds a 45 dp spacer in the page background color and adds it as a non-selectable footer.
	 */
	private void addFootView(Context context) {

		View footView = new View(context);
		footView.setBackgroundResource(R.color.main_view_background);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(context, 45f));
		footView.setLayoutParams(lp);
		mListView.addFooterView(footView, null, false);
	}

	/**
	 * Requires a non-null mUser, since its userId is read here to tell the adapter whether this is
	 * the owner's page.
	 */
	public void onActivityCreated(BaseActivity activity) {

		mActivity = activity;
		if (!mIsHost) {

		}
		
		mUserPageEmptyView = new UserPageEmptyView(activity, mIsHost);
		// The empty view sits in the footer, hidden at first; the refresh result handlers show it
		// whenever the adapter is left with no items.
		mListView.addFooterView(mUserPageEmptyView);

		mUserPageEmptyView.hide();
		mAdapter = new UserProgramListAdapter(mActivity, mUser.userId == AppImp.getApp().getAS().getUserId());
		mListView.setAdapter(mAdapter);

		mAdapter.setListener(new ProgramListAdapter.OnProgramListener() {

			@Override
			public void onPraise(ProgramInfo p) {
				SendProgramPraise(p);
			}

			@Override
			public void onUnshelve(ProgramInfo program) {

				activity.getToastTip().showToast("已下线");
			}

			@Override
			public void onFocus(final ProgramInfo p) {
			}

			// A parade program gets the parade title, and its description adds the prevue date and
			// location; any other state gets the live/replay title with the bare title as
			// description.
			@Override
			public void onShare(final ProgramInfo p) {
               
				String title = p.title;
				String desc = p.title;
				ShareEntity share = null;
				if (p.state == ProgramInfo.PROGRAM_STATE_PARADE) {
					title = String.format(getResources().getString(R.string.shareParadeTitle), p.user.userName);
					// prevueTime is in seconds. It is a long, so multiplying by 1000 does not
					// overflow as an int would: 1,500,000,000 s × 1000 is far past the int
					// maximum of about 2.1 billion.
					String[] date = DateUtils.getDateByNotify(mActivity, p.prevueTime * 1000);
					desc = p.title + date[0] + date[1] + p.location;
					share = new ShareEntity(mActivity.getString(R.string.app_name), title, desc, "http://www.share-host.example/app/herald.html?id="+p.programId+"&type="+CmdConnector.NETWORK, p.coverPic, 
							ImageLoader.getInstance().loadImageSync("drawable://2130838174"),0);

				} else {
					title = String.format(getResources().getString(R.string.shareLvOrReplayTitle), p.user.userName);
					desc = p.title;
					share = new ShareEntity(mActivity.getString(R.string.app_name), title, desc, "http://www.share-host.example/app/directSeeding.html?id="+p.programId+"&type="+CmdConnector.NETWORK, p.coverPic, 
							ImageLoader.getInstance().loadImageSync("drawable://2130838174"),0);

				}

				// The share is counted on the server only when the share sheet reports that a
				// share was made.
				ShareUtils.showShareView(activity, share, new OnSharedListener() {
					
					@Override
					public void onShared() {
						countByShare(p);
					}
				});
			}

			@Override
			public void onReview(ProgramInfo p) {

				if (mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_USER_PROGRAM_REVIEW)) {
					isReview = true;
					mChooseProgramInfo = p;
					LoadProgramHelper.handleClickProgram(mActivity, mActivity, mChooseProgramInfo);
					
				}
			}

			@Override
			public void onRecommend(ProgramInfo program) {
				activity.getToastTip().showToast("首页推荐");
				
			}

		});
       
		// Each branch adds exactly one header, so list positions in the click handlers are offset
		// by one.
		if (isShowHeadView) {

			mUserInfoView = new UserPageHeadView(mActivity, !mIsHost);
			mUserInfoView.setFocusListener(this);
			mListView.addHeaderView(mUserInfoView);
			if (mUser != null) {
				mUserInfoView.bindData(mUser);
			}
		}else{
			View headerView = View.inflate(mActivity, R.layout.layout_action_bar, null);
			mListView.addHeaderView(headerView);
		}

		// The first load is always a refresh, so it starts at page 1 and clears the adapter.
		getUserProgramList(true);
	}

	/**
	 * Reloads the user info, the first page and, when shown, the header; relies on
	 * onActivityCreated having set the adapter and views.
	 */
	public void onResume() {

		refreshUserInfo();
		getUserProgramList(true);
		if (isShowHeadView) {
			mUserInfoView.doRefresh();
		}
	}

	/**
	 * Only the pull gesture is disabled; paging and programmatic refreshes still work.
	 */
	public void disableRefresh() {

		mPtrFrame.setEnabled(false);
	}

	/**
	 * Sends a praise of 1; on success the program rides in the message so the handler can bump its
	 * count, and errors are ignored.
	 */
	private void SendProgramPraise(final ProgramInfo p) {

		SendProgramPraiseReq req = new SendProgramPraiseReq();
		req.programId = p.programId;
		req.praise = 1;
		CmdConnector.sendRequest(CmdCommand.CMD_SEND_PROGRAM_PRAISE, req, SendProgramPraiseRsp.class, new CmdCallback() {
			
			@Override
			public void onSuccess(BaseResponse data) {
				SendProgramPraiseRsp rsp = (SendProgramPraiseRsp) data;
				mHandlerBinder.getHandler().obtainMessage(MSG_SEND_PARISE, rsp.praiseNum, 0, p).sendToTarget();
			}

			@Override
			public void onError(int errorCode, String cnMsg) {

			}
		});
	}

	/**
	 * Sends type 0 when the program's user has isIntro 1 and type 1 otherwise, flips isIntro on
	 * success and posts the program so the adapter row is redrawn.
	 */
	private void changeFollow(final ProgramInfo p) {

		ChangeFollowUserReq req = new ChangeFollowUserReq();
		req.targetUserId = p.user.userId;
        req.type = p.user.isIntro == 1 ? 0 : 1;
		CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
                 p.user.isIntro = p.user.isIntro == 1 ? 0:1;
				getHandler().obtainMessage(MSG_CHANGE_FOLLOW, 0, 0, p).sendToTarget();
				
			}

			@Override
			public void onError(int errorCode, String cnMsg) {

				
			}
		});
	}

	/**
	 * Reports one share of the program with type 1; on success the handler raises the shown count,
	 * and errors are ignored.
	 */
	private void countByShare(final ProgramInfo p) {

		AddShareReq req = new AddShareReq();
		req.programId = p.programId;
		req.type = 1;
		CmdConnector.sendRequest(CmdCommand.CMD_SHARE_COUNT, req, AddShareRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				mHandlerBinder.getHandler().obtainMessage(MSG_COUNT_SUC, 0, 0, p).sendToTarget();
			}

			@Override
			public void onError(int errorCode, String cnMsg) {
				
			}
		});
	}

	/**
	 * The host page asks the service instance for the signed-in user, while other pages look up
	 * mUserId; both report through the same callback class.
	 */
	public void refreshUserInfo() {

		if (mIsHost) {
			mUserInfoSvc.getUserInfoAsy(new GetUserInfoCallback());
		} else {
			UserInfoService.getUserInfo(mUserId, new GetUserInfoCallback());
		}
	}

	/**
	 * Stores the user directly in the callback and passes the follow flag in arg1; the header
	 * rebind and flag update happen in handleMessage.
	 */
	private class GetUserInfoCallback implements OnGetUserInfoListener {
		@Override
		public void onGetSuc(UserInfo entity, int follow) {

			mUser = entity;
			mHandlerBinder.getHandler().obtainMessage(MSG_GET_INFO_SUC, follow, 0).sendToTarget();
		}

		@Override
		public void onGetFail() {

			mHandlerBinder.getHandler().sendEmptyMessage(MSG_GET_INFO_FAIL);
		}
	}

	/**
	 * With the header hidden it shows a loading dialog, which every success and error branch
	 * dismisses. isRefresh both resets the page and picks which message pair reports the result;
	 * hasMore travels in arg1 and the list in obj.
	 */
	private void getUserProgramList(final boolean isRefresh) {
		if (!isShowHeadView) {
			mActivity.getProgressTip().showLoadingDialog("获取节目列表中...");
		}

		if (isRefresh) {
			mPage = 1;
		}
		GetUserProgramListReq req = new GetUserProgramListReq();
		req.pageNum = mPage;
		req.targetUserId = mUserId;
		req.pageSize = PAGE_COUNT;
		CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_PROGRAMLIST, req, GetUserProgramListRsp.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {

				GetUserProgramListRsp rsp = (GetUserProgramListRsp) data;
				mHandlerBinder.getHandler().obtainMessage(isRefresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC, rsp.hasMore, 0, rsp.programList).sendToTarget();
			}

			@Override
			public void onError(int errorCode, String cnMsg) {

				mHandlerBinder.getHandler().obtainMessage(isRefresh ? MSG_REFRESH_ERR : MSG_LOAD_MORE_ERR).sendToTarget();
			}
		});
	}

	/**
	 * Returns true for every code, so the handler does nothing more with the message.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		// The response list is copied, cleared and refilled with the visible items, so the same
		// list object is passed on. Parade programs are always dropped, and on another user's page
		// offline ones are too; for example [parade, replay, offline] keeps [replay, offline] for
		// the owner but only [replay] for a visitor.
		case MSG_LOAD_MORE_SUC:
			mActivity.getProgressTip().dismissLoadingDialog();
			if (msg.obj != null) {
				List<ProgramInfo> tempList = (List<ProgramInfo>) msg.obj;
				List<ProgramInfo> list = new ArrayList<ProgramInfo>();
				list.addAll(tempList);
				tempList.clear();
				if (mUser.userId == AppImp.getApp().getAS().getUserId()) {// 自己可看到下线的节目
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).state != ProgramInfo.PROGRAM_STATE_PARADE) {// 非预告节目
							tempList.add(list.get(i));
						}
					}
				} else {// 别人不可以看到下线的节目
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).state != ProgramInfo.PROGRAM_STATE_PARADE && list.get(i).state != ProgramInfo.PROGRAM_STATE_OFFLINE) {// 非预告节目
							tempList.add(list.get(i));
						}
					}
				}
				// An arg1 of 1 means the server reported more pages, which keeps paging enabled.
				mListView.onFinishLoading(msg.arg1 == 1, tempList);
			} else {
				// A null list ends paging.
				mListView.setHasMoreItems(false);
			}
			break;
		case MSG_GET_INFO_SUC:
			if (isShowHeadView) {
				mUserInfoView.bindData(mUser);
			}
			mIsFollowed = msg.arg1 == 1;
			updateFollowState();
			break;
		case MSG_GET_INFO_FAIL:
			updateFollowState();
			break;
		case MSG_LOAD_MORE_ERR:
			mActivity.getProgressTip().dismissLoadingDialog();
			mListView.setHasMoreItems(false);
			break;
		case MSG_CHANGE_FOLLOW_FAIL:
			break;
		// Broadcasts a local intent with this action so that other receivers can react, then flips
		// the flag, because the request asked for the opposite of the current state.
		case MSG_CHANGE_FOLLOW_SUC:
			Intent intent = new Intent("android.intent.action.CART_BROADCAST");
			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
			mIsFollowed = !mIsFollowed;
			mActivity.getToastTip().showToast(mIsFollowed ? getResources().getString(R.string.user_follow_suc) : getResources().getString(R.string.user_unfollow));
			updateFollowState();
			if (isShowHeadView && mUserInfoView != null) {
				mUserInfoView.onFollowChanged(mIsFollowed);
			}
			break;

		// Shows the program's shareNum plus one; the last argument to update is 1 here and 2 in
		// the praise branch.
		case MSG_COUNT_SUC: {
			ProgramInfo p = (ProgramInfo) msg.obj;
			if (p != null) {
				int count = p.shareNum;
				count = p.shareNum + 1;
				mAdapter.update(p, count, 1);
				mAdapter.notifyDataSetChanged();
			}

		}

			break;
		case MSG_COUNT_FAL:

			break;
		// The program's isIntro was already flipped in the callback, so the adapter only needs the
		// changed object and a redraw.
		case MSG_CHANGE_FOLLOW:
			mAdapter.update((ProgramInfo) msg.obj);
			mAdapter.notifyDataSetChanged();
			break;
		// The adapter is cleared before the filtered first page is added, so a refresh replaces
		// the items instead of appending; the same parade and offline filter as load-more applies.
		case MSG_REFRESH_SUC:
			mActivity.getProgressTip().dismissLoadingDialog();
			mPtrFrame.refreshComplete();
			if (msg.obj != null) {
				if (mAdapter != null) {
					mAdapter.clearData();
				}
				List<ProgramInfo> tempList = (List<ProgramInfo>) msg.obj;
				List<ProgramInfo> list = new ArrayList<ProgramInfo>();
				list.addAll(tempList);
				tempList.clear();
				if (mUser.userId == AppImp.getApp().getAS().getUserId()) {// 自己可看到下线的节目
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).state != ProgramInfo.PROGRAM_STATE_PARADE) {// 非预告节目
							tempList.add(list.get(i));
						}
					}
				} else {// 别人不可以看到下线的节目
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).state != ProgramInfo.PROGRAM_STATE_PARADE && list.get(i).state != ProgramInfo.PROGRAM_STATE_OFFLINE) {// 非预告节目
							tempList.add(list.get(i));
						}
					}
				}
				mListView.onFinishLoading(msg.arg1 == 1, tempList);
			} else {
				mListView.setHasMoreItems(false);
			}

			// The header and the empty footer learn whether any program is left; zero items shows
			// the empty view.
			if (isShowHeadView) {
				if (mUserInfoView != null) {
					mUserInfoView.onGetProgram(mAdapter.getCount() <= 0 ? false : true);
				}
			}

			if (mAdapter.getCount() <= 0) {
				mUserPageEmptyView.show();
			} else {
				mUserPageEmptyView.hide();
			}
			break;
		// The count shown is the local praiseNum plus one; the value from arg1 is overwritten
		// before it is used.
		case MSG_SEND_PARISE:
             int count = msg.arg1;
             ProgramInfo p = (ProgramInfo) msg.obj;
             if(p!=null){
				 count = p.praiseNum + 1;
				 mAdapter.update(p, count, 2);
				 mAdapter.notifyDataSetChanged();
             }
			 break;
		// A failed refresh keeps the current items, closes the pull header and re-evaluates the
		// empty view.
		case MSG_REFRESH_ERR:
			mActivity.getProgressTip().dismissLoadingDialog();
			mPtrFrame.refreshComplete();
			if (isShowHeadView) {
				if (mUserInfoView != null) {
					mUserInfoView.onGetProgram(mAdapter.getCount() <= 0 ? false : true);
				}
			}
			if (mAdapter.getCount() <= 0) {
				mUserPageEmptyView.show();
			} else {
				mUserPageEmptyView.hide();
			}
			break;
		// Fallback close of the pull header, scheduled by onRefreshBegin.
		case MSG_CLOSE_PTR:
			mPtrFrame.refreshComplete();
			break;
		// operaType picks the toast, and after success the list reloads from page 1 so the
		// program's new state is shown.
		case MSG_OPERATE_SUCCESS:
			if(operaType == ProgramInfo.PROGRAM_STATE_OFFLINE){
				mActivity.getToastTip().showToast(mActivity.getString(R.string.user_program_offline));
			}else if(operaType == ProgramInfo.PROGRAM_STATE_DELECT){
				mActivity.getToastTip().showToast(mActivity.getString(R.string.user_program_deleted));
			}else if(operaType == ProgramInfo.PROGRAM_STATE_REPLAY){
				mActivity.getToastTip().showToast(mActivity.getString(R.string.user_program_up));
			}
			getUserProgramList(true);
			break;
		// No reload on failure, so the list keeps its current items.
		case MSG_OPERATE_FAIL:
			if(operaType == ProgramInfo.PROGRAM_STATE_OFFLINE){
				mActivity.getToastTip().showToast(mActivity.getString(R.string.user_program_offline_fail));
			}else if(operaType == ProgramInfo.PROGRAM_STATE_DELECT){
				mActivity.getToastTip().showToast(mActivity.getString(R.string.user_program_delet_fail));
			}else if(operaType == ProgramInfo.PROGRAM_STATE_REPLAY){
				mActivity.getToastTip().showToast(mActivity.getString(R.string.user_program_up_fail));
			}
			break;
		}

		return true;
	}

	private void updateFollowState() {
       
	}

	/**
	 * Follow clicks from the header pass the login check before the request is sent.
	 */
	@Override
	public void onFocusClick() {

		if (mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_USER_FOLLOW)) {
			changeFollow();
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	/**
	 * Besides reloading the list, the user info and the header, this removes any pending
	 * MSG_CLOSE_PTR and schedules a new one for 5000 ms later. The header therefore closes within
	 * five seconds even if no result arrives, and repeated pulls keep only one timer.
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {

		getUserProgramList(true);
		refreshUserInfo();
		if (isShowHeadView) {
			if (mUserInfoView != null) {
				mUserInfoView.doRefresh();
			}
		}
		mHandlerBinder.getHandler().removeMessages(MSG_CLOSE_PTR);
		mHandlerBinder.getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);
	}

	/**
	 * Position 0 is the header and positions past the adapter count are footers, so only 1 to
	 * count map to items; position 1 opens item 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(mActivity, "a_personal_videocover");
		// 如果在直播，跳过去的时候就去弹窗提示
		if (UserParams.getInstance().getBoolean("intent.extra.living")) {
			mActivity.getToastTip().showToast(getResources().getString(R.string.small_prompt));
		} else {
			if (position >= 1 && position < mAdapter.getCount() + 1) {
				mChooseProgramInfo = mAdapter.getItem(position - 1);
				NetworkTypePrompt(mChooseProgramInfo);
			}
		}
	}

	/**
	 * When isReview is set it is cleared before the call, so the four-argument overload receives
	 * false; otherwise the three-argument overload is used.
	 */
	private void enterVideo(ProgramInfo p) {
        
		if (isReview) {
			isReview = false;
			LoadProgramHelper.handleClickProgram(mActivity, mActivity, p, isReview);
		} else {

			LoadProgramHelper.handleClickProgram(mActivity, mActivity, p);
		}
	}
	
	/*** 点击节目 网络条件引导处理 */
	@SuppressLint("ResourceAsColor")
	public void NetworkTypePrompt(final ProgramInfo program) {
		  // A null program does nothing. Off Wi-Fi a two-button dialog asks first, and only its
		  // right button opens the program because the left listener is empty; on Wi-Fi the
		  // program opens directly.
		  if(program!= null){
			   int netType = NetworkUtils.getNetWorkType(mActivity);
			   if (netType != ConnectivityManager.TYPE_WIFI) { 
	            final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(mActivity); 
	                  alertWindow.setMessage(getResources().getString(R.string.small_prompt));
	                  alertWindow.setRightButtonColor(R.color.red); 
	                  alertWindow.setLeftBtn(getResources().getString(R.string.user_exit_yes), new View.OnClickListener() { 
	                  @Override public void onClick(View v) { 
	                  } 
	                
	            }); alertWindow.setRightBtnText(getResources().getString(R.string.network_continue), new View.OnClickListener() { 
	                  @Override public void onClick(View v) { 
	                	 enterVideo(program);
	                  } 
	               });
	                  alertWindow.show(); 
	                  } else {
	                	  enterVideo(program);
	                  } 
		  }
	}

	/**
	 * Same login-gated follow toggle as onFocusClick.
	 */
	@Override
	public void onClick(View v) {

		if (mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_USER_FOLLOW)) {
			changeFollow();
		}
	}

	/**
	 * Sends type 0 when the user is already followed and 1 otherwise; the success and failure
	 * results go through the handler, which updates the flag only on success.
	 */
	private void changeFollow() {
		ChangeFollowUserReq req = new ChangeFollowUserReq();
		req.targetUserId = mUserId;
		req.type = mIsFollowed ? 0 : 1;
		CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {

				mHandlerBinder.getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_SUC);
			}

			@Override
			public void onError(int errorCode, String cnMsg) {

				mHandlerBinder.getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_FAIL);
			}
		});
	}

	/**
	 * Scrolls to position 0, which is the header row.
	 */
	@Override
	public void toTop() {

		if (mListView != null) {
			mListView.smoothScrollToPosition(0);
		}
	}


	/**
	 * Uses the same header offset as onItemClick, and waiting programs get no menu. For an offline
	 * program the right button republishes it; otherwise the right button takes it offline only
	 * when it is in replay state. In both menus the left button swaps in a delete confirmation,
	 * where left deletes and right cancels.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

		if (i >= 1 && i < mAdapter.getCount() + 1) {
			if (mUser.userId == AppImp.getApp().getAS().getUserId()) {// 如果是自己，可以进行上下线操作
				operateProgram = mAdapter.getItem(i - 1);
			} else {
				operateProgram = mAdapter.getItem(i - 1);
			}
			if (operateProgram.state != ProgramInfo.PROGRAM_STATE_WAITING) {
				
				programDelectView = new ProgramDelectView(mActivity);
				if(operateProgram.state == ProgramInfo.PROGRAM_STATE_OFFLINE){
					programDelectView.createView(mActivity.getString(R.string.user_program_operate), null,R.drawable.btn_pro_delet,
							R.drawable.btn_por_up,new ProgramDelectView.OnProDelListener() {
						
						@Override
						public void onRight() {

							programDelectView.dismiss();
							// The state is read again when the button is pressed, not when the
							// menu was built.
							if(operateProgram.state == ProgramInfo.PROGRAM_STATE_OFFLINE){
								operateProgram(operateProgram, ProgramInfo.PROGRAM_STATE_REPLAY);
							}
						}
						
						@Override
						public void onLeft() {
							programDelectView.dismiss();
							programDelectView.createView(mActivity.getString(R.string.user_program_sure), 
									mActivity.getString(R.string.user_program_prompt),R.drawable.btn_pro_del_sure,
									R.drawable.btn_pro_del_cancel,new ProgramDelectView.OnProDelListener() {
								
								@Override
								public void onRight() {
									programDelectView.dismiss();
								}
								
								@Override
								public void onLeft() {
									programDelectView.dismiss();
									if(operateProgram.state != ProgramInfo.PROGRAM_STATE_WAITING){
										operateProgram(operateProgram, ProgramInfo.PROGRAM_STATE_DELECT);
									}
								}
							});
						}
					});
				}else{
					programDelectView.createView(mActivity.getString(R.string.user_program_operate), null,R.drawable.btn_pro_delet,
							R.drawable.btn_pro_off,new ProgramDelectView.OnProDelListener() {
						
						@Override
						public void onRight() {

							programDelectView.dismiss();
							if(operateProgram.state == ProgramInfo.PROGRAM_STATE_REPLAY){
								operateProgram(operateProgram, ProgramInfo.PROGRAM_STATE_OFFLINE);
							}
						}
						
						@Override
						public void onLeft() {
							programDelectView.dismiss();
							programDelectView.createView(mActivity.getString(R.string.user_program_sure), 
									mActivity.getString(R.string.user_program_prompt),R.drawable.btn_pro_del_sure,
									R.drawable.btn_pro_del_cancel,new ProgramDelectView.OnProDelListener() {
								
								@Override
								public void onRight() {
									programDelectView.dismiss();
								}
								
								@Override
								public void onLeft() {
									programDelectView.dismiss();
									if(operateProgram.state != ProgramInfo.PROGRAM_STATE_WAITING){
										operateProgram(operateProgram, ProgramInfo.PROGRAM_STATE_DELECT);
									}
								}
							});
						}
					});
				}
			}
		}
		// The long press is reported as consumed.
		return true;
	}
	
	/**
	 * 上下线节目
	 */
	public void operateProgram(ProgramInfo program,int state){
		// Stored before sending so the handler's toast matches this request; a second request sent
		// before the first returns overwrites it.
		operaType = state;
		final UserOperaProgramStateReq req = new UserOperaProgramStateReq();
		req.programId = program.programId;
		req.state = state;
		CmdConnector.sendRequest(CmdCommand.CMD_USER_PROGRAM_OPERATE, req, BaseResponse.class, new CmdCallback() {
			
			@Override
			public void onSuccess(BaseResponse data) {
				mHandlerBinder.getHandler().sendEmptyMessage(MSG_OPERATE_SUCCESS);
			}
			
			@Override
			public void onError(int errorCode, String cnMsg) {
				mHandlerBinder.getHandler().sendEmptyMessage(MSG_OPERATE_FAIL);
			}
		});
	}

}
