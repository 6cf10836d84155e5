/*
 * Shows a paged, pull-to-refresh list of either the users a target user follows or that user's
 * fans, chosen by an int intent extra, and lets the viewer follow or unfollow people from the
 * rows. loadConcernAndFans sends a list request whose callback posts a message to the activity
 * handler, and handleMsg then applies the result to the PagingListView. The page counter mPage is
 * shared: a refresh resets it to 1, and the paging listener increments it before each load. A
 * follow change goes through changeFllowed, an optional confirmation dialog and changeFollow, and
 * a successful change sends a local broadcast and reloads the first page.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.gogal.proto.user.GetConcernListReq;
import la.meizhi.app.gogal.proto.user.GetConcernListRsp;
import la.meizhi.app.gogal.proto.user.GetFansListReq;
import la.meizhi.app.gogal.proto.user.GetFansListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class ConcernAndFansActivity extends BaseActivity implements PtrHandler,changeFllowedListener{
	
	public static final String tag = "intent.concernandfans";
	public static final  int CONCERN = 1;
	public static final  int FANS = 2;
	
	/**
	 * List mode from the intent, CONCERN (1) or FANS (2); the default -1 matches neither, so
	 * loadConcernAndFans sends no request and initView shows the fans title.
	 */
	private int flag;
	private boolean isGuest;
	/**
	 * Target user whose list is shown; 0 when the intent carries no id.
	 */
	private Long id;
	public static final String INTENT_USER_ID = "intent.extra.userid";
	public static final  String INTENT_IS_GUEST = "intent.extra.ishost";
	
	/**
	 * Delayed message that closes the pull-to-refresh header five seconds after a refresh starts,
	 * even if no response has arrived.
	 */
	private static final int MSG_CLOSE_PTR = 500;

	private static final int MSG_LOAD_MORE_SUC = 1;
	private static final int MSG_LOAD_MORE_FAIL = 2;
	private static final int MSG_REFRESH_SUC = 3;
	private static final int MSG_REFRESH_FAIL =4;
	private static final int MSG_CHANGE_FOLLOW_SUC = 5;
	private static final int MSG_CHANGE_FOLLOW_FAIL = 6;
	
	
	private static final int PAGE_COUNT = 10;
	
	private PtrClassicFrameLayout mPtrFrame;
	private PagingListView mListView;
	private ConcernAndFansListAdapter mAdapter;
	/**
	 * 1-based page number sent with each list request.
	 */
	private int mPage = 1;
	/**
	 * Set from the tapped row's isIntro before a follow change; changeFollow turns it into the
	 * request type, and the success toast is chosen by it.
	 */
	private boolean mIsFollowed = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag = getIntent().getIntExtra(ConcernAndFansActivity.tag, -1);
		isGuest = getIntent().getBooleanExtra(ConcernAndFansActivity.INTENT_IS_GUEST, false);
		id = getIntent().getLongExtra(INTENT_USER_ID, 0);
		initView();
		initDate();
	}
	
	private void initDate() {
		// The loading view stays up until the first refresh succeeds or fails in handleMsg.
		showLoadingView();
		loadConcernAndFans(true);
	}

	private void initView() {
		setContentView(R.layout.activity_concern_and_fans);
		if(flag == CONCERN){
			setTitleText(getString(R.string.user_follow));
		}else{
			setTitleText(getString(R.string.fans));
		}
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.concern_and_fans_ptr_frame);
		mPtrFrame.setPtrHandler(this);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.disableWhenHorizontalMove(true);
		mListView = (PagingListView) findViewById(R.id.concern_and_fans_listview);
		// Pauses image loading while the list scrolls or flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
		mListView.setPagingableListener(new Pagingable() {

			@Override
			public void onLoadMoreItems() {
				// The page is advanced before loading so the request asks for the next page.
				mPage++;
				loadConcernAndFans(false);
			}
		});
		mAdapter = new ConcernAndFansListAdapter(this,isGuest,flag,this);
		mListView.setAdapter(mAdapter);
	}
	
	private void loadConcernAndFans(final boolean isRefresh) {
		// The viewer's own id is sent alongside the target id.
		long userId = AppImp.getApp().getAS().getUserId();
		if (isRefresh) {
			mPage = 1;
		}
		if(flag == FANS){//粉丝
			GetFansListReq req = new GetFansListReq();
			req.pageSize = PAGE_COUNT;
			req.pageNum = mPage;
			req.targetUserId = id;
			req.userId = userId;
			CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_FANS_LIST, req, GetFansListRsp.class, new CmdCallback() {
				@Override
				public void onSuccess(final BaseResponse data) {
					GetFansListRsp rsp = (GetFansListRsp) data;
					// arg1 carries hasMore (1 means more pages), arg2 the total and obj the page
					// of users; the refresh flag picks the message so handleMsg knows whether to
					// clear the list first.
					getHandler().obtainMessage(isRefresh ? MSG_REFRESH_SUC:MSG_LOAD_MORE_SUC, rsp.hasMore.intValue(), rsp.total.intValue(), rsp.datalist).sendToTarget();
				}

				@Override
				public void onError(final int errorcode, final String errormsg) {
					// The error code rides in arg1; handleMsg does not read it.
					getHandler().obtainMessage(isRefresh ? MSG_REFRESH_FAIL:MSG_LOAD_MORE_FAIL, errorcode, 0).sendToTarget();
				}
			});
		}else if(flag == CONCERN){//关注
			GetConcernListReq req = new GetConcernListReq();
			req.pageSize = PAGE_COUNT;
			req.pageNum = mPage;
			req.targetUserId = id;
			req.userId = userId;
			CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_FOCUS_LIST, req, GetConcernListRsp.class, new CmdCallback() {
				@Override
				public void onSuccess(final BaseResponse data) {
					GetConcernListRsp rsp = (GetConcernListRsp) data;
					getHandler().obtainMessage(isRefresh ? MSG_REFRESH_SUC:MSG_LOAD_MORE_SUC, rsp.hasMore.intValue(), rsp.total.intValue(), rsp.datalist).sendToTarget();
				}
				@Override
				public void onError(final int errorcode, final String errormsg) {
					getHandler().obtainMessage(isRefresh ? MSG_REFRESH_FAIL:MSG_LOAD_MORE_FAIL, errorcode, 0).sendToTarget();
				}
			});
		}
	}

	
	
	@Override
	protected void handleMsg(final Message msg) {
		switch (msg.what) {
		case MSG_LOAD_MORE_SUC:{
			final boolean hasmore = msg.arg1 == 1;
			@SuppressWarnings("unchecked")
			final List<UserInfo> data = (List<UserInfo>) msg.obj;
			// Adds the page without clearing existing rows and passes on the has-more flag.
			mListView.onFinishLoading(hasmore,data);
			break;
		}
		case MSG_LOAD_MORE_FAIL:{
			// Either failure stops further paging and closes both the loading view and the refresh
			// header.
			hideLoadingView();
			mListView.setHasMoreItems(false);
			mPtrFrame.refreshComplete();
			break;
		}
		case MSG_REFRESH_SUC:{
			hideLoadingView();
			mPtrFrame.refreshComplete();
			final boolean hasmore = msg.arg1 == 1;
			// Old rows are cleared only after a successful refresh, so a failed refresh keeps the
			// current list.
			mAdapter.removeAllItems();
			@SuppressWarnings("unchecked")
			final List<UserInfo> data = (List<UserInfo>) msg.obj;
			mListView.onFinishLoading(hasmore, data);
			break;
		}
		case MSG_REFRESH_FAIL:{
			hideLoadingView();
			mListView.setHasMoreItems(false);
			mPtrFrame.refreshComplete();
			break;
		}
		case MSG_CHANGE_FOLLOW_SUC: {
			// Notifies local receivers of this action, then reloads page one so the row buttons
			// show the new follow state.
			Intent intent = new Intent("android.intent.action.CART_BROADCAST");
		    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			loadConcernAndFans(true);
			if(mIsFollowed){
				getToastTip().showToast(getString(R.string.user_unfollow));
			}else{
				getToastTip().showToast(getString(R.string.user_follow_suc));
			}
			break;
		}
		case MSG_CHANGE_FOLLOW_FAIL: {
			break;
		}
		case MSG_CLOSE_PTR:
			mPtrFrame.refreshComplete();
			break;
		}
	}
	
	
	@Override
	public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
		// 默认实现，根据实际情况做改动
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(final PtrFrameLayout frame) {
		// Paging is switched off for the refresh; the refresh result sets it again from hasMore.
		// The pending close is removed before rescheduling, so repeated pulls keep a single
		// five-second timeout.
		mListView.setHasMoreItems(false);
		getHandler().removeMessages(MSG_CLOSE_PTR);
		getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);
		loadConcernAndFans(true);
	}

	@Override
	public void changeFllowed(String userName,Long id,int isIntro) {
		// Only a logged-in viewer goes on; the follow-list source tag is passed to isLogin.
		if(isLogin(LoginActivity.INTENT_EXTRA_FROM_FOLLOWLIST_FOLLOW)){
			// Unfollowing (isIntro 1) asks for confirmation first; following sends the request at
			// once.
			if(isIntro == 1){
				mIsFollowed = true;
				showSureConceerBtn(userName,id,isIntro);
			}else{
				mIsFollowed = false;
				changeFollow(id,isIntro);
			}
		}
	}
	
	
	/**
	 * Confirm dialog whose wording depends on isIntro; only the right button sends the change, and
	 * the left button's listener does nothing.
	 */
	protected void showSureConceerBtn(String userName,final long userId, final int isIntro) {
		TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(this);
		if(isIntro == 1){
			alertWindow.setMessage(getString(R.string.sure_unfollow)+userName+getString(R.string.ma));
			mIsFollowed = true;
		}else{
			alertWindow.setMessage(getString(R.string.sure_follow)+userName+getString(R.string.ma));
			mIsFollowed = false;
		}
		alertWindow.setLeftBtn(getString(R.string.user_exit_no), new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// do nothing
			}
		});
		alertWindow.setRightBtnText(getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				changeFollow(userId,isIntro);
			}
		});
		alertWindow.show();
	}

	private void changeFollow(long userId, final int isIntro) {
		ChangeFollowUserReq req = new ChangeFollowUserReq();
		req.targetUserId = userId;
		// Example: unfollowing a followed user sets mIsFollowed to true, so type is 0; following
		// sends 1.
		req.type = mIsFollowed ? 0:1;
		CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, 
				ChangeFollowUserRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_SUC);
			}
			@Override
			public void onError(int errorcode, String errormsg) {
				getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_FAIL);
			}
		});
	}
	
	@Override
	public void onTitleDBClick() {
		super.onTitleDBClick();
		if(mListView != null){
			// A double tap on the title scrolls the list back to the top.
			mListView.smoothScrollToPosition(0);
		}
	}
}
