/*
 * Shows a sliding panel with a live-stream user's profile and, for the host, a mute control for
 * that user. The constructor inflates the layout, binds the given UserInfo, then asks the server
 * for fresher info. Network callbacks here only post messages to the HandlerBinder's handler, and
 * handleMessage does the follow, profile and mute view updates. The container calls
 * onAddInContainer to hand over its left button, which for a host starts the mute-status query.
 * onRemove drops that button, so later mute replies skip it, and mIsFollowed and code are flipped
 * only on success replies.
 */
package la.meizhi.app.gogal.activity.user;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.GetUserInfoReq;
import la.meizhi.app.gogal.proto.account.GetUserInfoRsp;
import la.meizhi.app.gogal.proto.program.CheckUserForbidCommentReq;
import la.meizhi.app.gogal.proto.program.CheckUserForbidCommentRsp;
import la.meizhi.app.gogal.proto.program.ForbidCommentReq;
import la.meizhi.app.gogal.proto.program.ForbidCommentRsp;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.widget.ActivePopHelper;
import la.meizhi.app.ui.widget.slidinglayout.SlidingWidget;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.StringUtils;

/**
 * 直播点击弹出用户的信息，和支持主播功能 widget
 */
public class UserWidget extends SlidingWidget implements View.OnClickListener, Handler.Callback {

	private BaseActivity mActivity;
	private ImageView mHeadPicImageView;
	private ImageView mVip;
	private TextView mNameTextView;
	private TextView mDescTextView;
	private TextView mFansNumTextView;
	private TextView mFollowBtn;
	private TextView mAitBtn;
	/**
	 * Built with this widget as its Handler.Callback; every network callback posts through it so
	 * that handleMessage does the UI work.
	 */
	private HandlerBinder mHandlerBinder = new HandlerBinder(this);

	private UserInfo mUser;
	private long programId;
	private boolean isHost;
	private TextView mLeftBtn;
	/**
	 * Set from the server's mute check and flipped after each successful mute change;
	 * onLeftBtnClick picks which dialog to show by it.
	 */
	private int code = 1; // 1 为禁言，0 为取消
	private OnMuteStateListener muteListener;
	private Drawable mute;
	private Drawable muteP;
	/**
	 * Message codes that the network callbacks post and handleMessage switches on.
	 */
	private static final int MSG_CHANGE_FOLLOW_SUC = 1;
	private static final int MSG_CHANGE_FOLLOW_FAIL = 2;
	private static final int MSG_GET_USER_INFO_SUC = 3;
	private static final int MSG_GET_USER_INFO_FAIL = 4;
	private static final int MSG_GET_MUTE_SUC = 5;
	private static final int MSG_GET_MUTE_FAIL = 6;
	private static final int MSG_CHANGE_MUTE_SUC = 7;
	private static final int MSG_CHANGE_MUTE_FAIL = 8;
	
	private OnFollowStateChanged changedListener;
	private OnAitListener aitListener;
	/**
	 * Set from the user-info reply's isConcern flag and flipped after a successful follow change;
	 * changeFollow sends type 0 when it is true and 1 when false.
	 */
	private boolean mIsFollowed = false;

	/**
	 * 初始化
	 * 
	 * @param activity
	 * @param user
	 *            UserInfo
	 * @param programId
	 * @param isHost
	 */
	public UserWidget(Activity activity, UserInfo user, long programId, boolean isHost) {
		super(activity);
		mActivity = (BaseActivity) activity;
		mUser = user;
		this.programId = programId;
		this.isHost = isHost;
		// The follow and @ buttons start hidden until updateFollowState or setAitListener decides
		// they apply.
		LayoutInflater.from(activity).inflate(R.layout.widget_user_info, this);
		mHeadPicImageView = (ImageView) findViewById(R.id.img_user);
		mVip = (ImageView)findViewById(R.id.vip_user);
		mNameTextView = (TextView) findViewById(R.id.tv_name);
		mDescTextView = (TextView) findViewById(R.id.tv_desc);
		mFansNumTextView = (TextView) findViewById(R.id.tv_fans_num);
		mFollowBtn = (TextView) findViewById(R.id.tv_follow_btn);
		mFollowBtn.setOnClickListener(this);
		mFollowBtn.setVisibility(View.GONE);
		mAitBtn = (TextView) findViewById(R.id.tv_ait_btn);
		mAitBtn.setVisibility(View.GONE);
		mAitBtn.setOnClickListener(this);
		// Bounds are needed because setCompoundDrawables draws a drawable at its bounds, unlike
		// the WithIntrinsicBounds variant.
		mute = getResources().getDrawable(R.drawable.ic_mute);
		mute.setBounds(0, 0, mute.getMinimumWidth(), mute.getMinimumHeight());
		muteP = getResources().getDrawable(R.drawable.ic_mute_p);
		muteP.setBounds(0, 0, muteP.getMinimumWidth(), muteP.getMinimumHeight());

		// The passed user fills the panel at once; getUserInfo then refreshes it asynchronously
		// through the handler.
		bindUserInfoView();
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_follow_btn:
			MobclickAgent.onEvent(mContext, "a_live_portrait_follow");
			// The follow is toggled only when isLogin, given this origin tag, returns true.
			if (mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_LVBREPLAY_FOLLOW)) {
				changeFollow();
			}
			break;
		case R.id.tv_ait_btn:
			// The @ button is only visible once setAitListener got a non-null listener.
			if (aitListener != null) {
				Log.e("onClick... aitListener not null");
				aitListener.onAit(mUser);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A null mUser leaves every view unchanged. Negative user ids get a different image suffix:
	 * userId -3 appends "!80x80", while userId 42 appends the 200x200 imageView2 query.
	 */
	private void bindUserInfoView() {
		if (mUser != null) {
			UserInfo entity = mUser;
			if (entity.userId < 0) {
				ImageLoader.getInstance().displayImage(entity.headPic + "!80x80", mHeadPicImageView, DisplayImageUtils.getOptionsForHead());
			} else {
				ImageLoader.getInstance().displayImage(entity.headPic + "?imageView2/1/w/200/h/200", mHeadPicImageView, DisplayImageUtils.getOptionsForHead());
			}
			// vip
			if(entity.vip==1){
				mVip.setVisibility(View.VISIBLE);
				// vipFrom values 0 to 4 each pick a badge; any other value shows mVip with
				// whatever image it already holds.
				if(entity.vipFrom==0)
				mVip.setImageResource(R.drawable.ic_vip_personal);
				else if(entity.vipFrom==1)
				mVip.setImageResource(R.drawable.ic_vip_reder);
				else if(entity.vipFrom==2)
				mVip.setImageResource(R.drawable.ic_vip_merchant);
				else if(entity.vipFrom==3)
				mVip.setImageResource(R.drawable.ic_vip_enterprise);
				else if(entity.vipFrom==4)
					mVip.setImageResource(R.drawable.ic_vip_official);
			}else{
				mVip.setVisibility(View.GONE);
			}
			
			mNameTextView.setText(entity.userName);
			// With an empty intro, other users get a generic text, while the viewer's own profile
			// gets a prompt that differs for the saler role.
			if (StringUtils.isNull(entity.intro)) {
				mDescTextView.setVisibility(View.VISIBLE);
				if (entity.userId != AppImp.getApp().getAS().getUserId()) {
					mDescTextView.setText(getResources().getString(R.string.user_desc_empty));
				} else if (entity.getRole()==UserInfoService.ROLE_SALER) {
					mDescTextView.setText(getResources().getString(R.string.user_desc_empty_role));
				} else {
					mDescTextView.setText(getResources().getString(R.string.user_desc_empty_no_role));
				}
			} else {
				mDescTextView.setText(entity.intro);
			}
			mFansNumTextView.setText(mActivity.getString(R.string.user_fans_num, entity.fansNum));
		}

	}

	@Override
	public void onAddInContainer(View titleBar, TextView title, TextView leftBtn, TextView closeBtn, TextView bottomBtn, View container, View dragContainer) {
		// Kept so mute replies can later restyle this button.
		mLeftBtn = leftBtn;
		if (isHost) {
			// A negative id hides the button; otherwise the mute state is fetched, which reads
			// mUser.userId, so mUser must be non-null for a host.
			if(mUser != null && mUser.userId < 0)
				mLeftBtn.setVisibility(View.GONE);
			else
				checkUserForbidComment();
		} else {
			mLeftBtn.setVisibility(View.GONE);
		}
		closeBtn.setVisibility(View.VISIBLE);
		title.setText(R.string.user_intro);
		dragContainer.setBackgroundColor(Color.WHITE);
	}

	/**
	 * The request type is the opposite of code: with code 1 the confirm sends ForbidComment(0),
	 * which mutes; otherwise it sends ForbidComment(1), which lifts the mute.
	 */
	@Override
	public void onLeftBtnClick(TextView leftBtn) {
		if (code == 1) {// code 1 为禁言图标

			ActivePopHelper.showDialog(mActivity, "确定对该用户禁言么？", mActivity.getResources().getColor(R.color.c555555), "禁言后，该用户将不能再发送任何留言或评论。禁言仅对本场直播及直播回放有效。您可随时取消该用户禁言", "确定", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 ForbidComment(0);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}, true);
		} else {
			ActivePopHelper.showDialog(mActivity, "确定对该用户解除禁言么？", mActivity.getResources().getColor(R.color.c555555), "", "确定", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 ForbidComment(1);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}, false);

		}
	}

	@Override
	public void onBottomBtnClick(TextView bottomBtn) {

	}

	@Override
	public void onRemoved() {

	}

	@Override
	public void onRemove() {
		// With the button gone, later mute replies still update code and the listener but touch no
		// view.
		mLeftBtn = null;
	}
	
	/**
	 * The reply carries no new state, so handleMessage flips code itself on MSG_CHANGE_MUTE_SUC.
	 */
	private void ForbidComment(final int type){
		ForbidCommentReq req = new ForbidCommentReq();
		req.programId = programId;
		req.userId = mUser.userId;
		req.type = type;
		CmdConnector.sendRequest(CmdCommand.CMD_FORBID_COMMENT, req, ForbidCommentRsp.class, new CmdCallback() {
			
			@Override
			public void onSuccess(BaseResponse data) {
				mHandlerBinder.getHandler().obtainMessage(MSG_CHANGE_MUTE_SUC).sendToTarget();	
				
			}
			
			@Override
			public void onError(int error, String msg) {
				mHandlerBinder.getHandler().obtainMessage(MSG_CHANGE_MUTE_FAIL).sendToTarget();
				
			}
		});
	
	}
	
	/**
	 * rsp.isForbid is passed in msg.obj and becomes code in handleMessage.
	 */
	private void checkUserForbidComment(){
		CheckUserForbidCommentReq req = new CheckUserForbidCommentReq();
		req.programId = programId;
		req.userId = mUser.userId;
		CmdConnector.sendRequest(CmdCommand.CMD_CHECK_USER_FORBIDCOMMENT, req, CheckUserForbidCommentRsp.class, new CmdCallback() {
			
			@Override
			public void onSuccess(BaseResponse data) {
				CheckUserForbidCommentRsp rsp = (CheckUserForbidCommentRsp)data;
				mHandlerBinder.getHandler().obtainMessage(MSG_GET_MUTE_SUC, rsp.isForbid).sendToTarget();
				
			}
			
			@Override
			public void onError(int error, String msg) {
				mHandlerBinder.getHandler().obtainMessage(MSG_GET_MUTE_FAIL).sendToTarget();
			}
		});
	}

	/**
	 * Only a positive userId is queried; a null mUser or an id of 0 or below sends nothing, so the
	 * follow button stays hidden. isConcern goes in arg1 and the profile in obj.
	 */
	private void getUserInfo() {
		long uid = AppImp.getApp().getAS().getUserId();
		if (mUser != null &&mUser.userId > 0) {
		GetUserInfoReq req = new GetUserInfoReq();
		req.targetUserId = mUser.userId;
		req.userId = uid;
		CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_INFO_V3, req, GetUserInfoRsp.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				GetUserInfoRsp rsp = (GetUserInfoRsp) data;
				mHandlerBinder.getHandler().obtainMessage(MSG_GET_USER_INFO_SUC, rsp.isConcern, 0, rsp.userInfo).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				mHandlerBinder.getHandler().sendEmptyMessage(MSG_GET_USER_INFO_FAIL);
			}
		});
		}
	}

	/**
	 * Type 1 follows and 0 unfollows, chosen from the current mIsFollowed; the reply only signals
	 * success or failure.
	 */
	private void changeFollow() {
		ChangeFollowUserReq req = new ChangeFollowUserReq();
		req.targetUserId = mUser.userId;
		req.type = mIsFollowed?0:1;
		CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				mHandlerBinder.getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_SUC);
			}

			@Override
			public void onError(int error, String msg) {
				mHandlerBinder.getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_FAIL);

			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CHANGE_FOLLOW_SUC:
			// The reply has no state, so the flag is flipped locally. If mContainer is set, a
			// toast shows the new state and the panel asks to close; the profile is then fetched
			// again.
			mIsFollowed = !mIsFollowed;
			updateFollowState();
			if (mContainer != null) {
				mActivity.getToastTip().showToast(mIsFollowed ? getResources().getString(R.string.user_follow_suc) : getResources().getString(R.string.user_unfollow));
				mContainer.onReqCloseContainer();
			}
			getUserInfo();
			if (changedListener != null) {
				changedListener.onChanged(mIsFollowed);
			}
			break;

		case MSG_CHANGE_FOLLOW_FAIL:
			// Redraws with the unchanged flag, which also re-enables the button.
			updateFollowState();
			break;
		case MSG_GET_USER_INFO_SUC:
			mIsFollowed = (msg.arg1 == 1);// 是否已关注 0 否 1 是
			updateFollowState();
			// A null profile keeps the current mUser, but the follow flag from arg1 is still
			// applied.
			if(msg.obj != null)
				mUser = (UserInfo) msg.obj;
			bindUserInfoView();
			break;
		case MSG_GET_USER_INFO_FAIL:
			if (mFollowBtn != null) {
				// The button stays disabled until a later updateFollowState call enables it again.
				mFollowBtn.setEnabled(false);
			}
			break;
		case MSG_GET_MUTE_SUC:
			// msg.obj must be a non-null Integer, or the unboxing cast throws.
			code = (Integer) msg.obj;

			if (mLeftBtn != null) {
				if (code == 1) {// code 1 为禁言图标
					mLeftBtn.setText("禁言");
					mLeftBtn.setCompoundDrawables(mute, null, null, null);
				} else {
					mLeftBtn.setText("已禁言");
					mLeftBtn.setCompoundDrawables(muteP, null, null, null);
				}
			}
			break;
		case MSG_GET_MUTE_FAIL:

			break;
		case MSG_CHANGE_MUTE_SUC:
			// code 1 meant not muted, so after success the user is muted, code becomes 0 and the
			// listener hears true; the else branch is the reverse.
			if (code == 1) {
				if (mLeftBtn != null) {
					mLeftBtn.setText("已禁言");
					mLeftBtn.setCompoundDrawables(muteP, null, null, null);
				}
				code = 0;
				if (muteListener != null) {
					muteListener.onMuteChanged(true);
				}
			} else {
				if (mLeftBtn != null) {
					mLeftBtn.setText("禁言");
					mLeftBtn.setCompoundDrawables(mute, null, null, null);
				}
				code = 1;
				if (muteListener != null) {
					muteListener.onMuteChanged(false);
				}
			}
			break;
		case MSG_CHANGE_MUTE_FAIL:
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Hides the button for the viewer's own profile and for negative ids; otherwise styles it from
	 * mIsFollowed. It reads mUser.userId, so mUser must be non-null.
	 */
	private void updateFollowState() {

		if (mFollowBtn != null) {
			mFollowBtn.setEnabled(true);
			if (mUser.userId==AppImp.getApp().getAS().getUserId()) {// 如果是当前登录用户本身，不显示关注按钮
				mFollowBtn.setVisibility(View.GONE);
			} else if (mUser.userId < 0) {// 无效用户 ID，关注按钮不显示
				mFollowBtn.setVisibility(View.GONE);
			} else {
				mFollowBtn.setVisibility(View.VISIBLE);
				if (mIsFollowed) {
					mFollowBtn.setText(R.string.user_follow_suc);
					mFollowBtn.setTextColor(mActivity.getResources().getColor(R.color.c898989));
					mFollowBtn.setBackgroundResource(R.drawable.bg_lvb_user_info_btn_selected);
				} else {
					mFollowBtn.setText(R.string.user_follow);
					mFollowBtn.setTextColor(mActivity.getResources().getColor(R.color.white));
					mFollowBtn.setBackgroundResource(R.drawable.bg_lvb_user_info_btn_normal);
				}
			}

		}
	}

	public void setMuteListener(OnMuteStateListener muteListener) {
		this.muteListener = muteListener;
	}
	
	public void setChangedListener(OnFollowStateChanged changedListener) {
		this.changedListener = changedListener;
	}
	/**
	 * A null listener leaves the button's visibility unchanged. With a listener, the button shows
	 * unless the user id is negative or is the viewer's own; that last check needs mUser to be
	 * non-null.
	 */
	public void setAitListener(OnAitListener aitListener) {
		this.aitListener = aitListener;
		if(aitListener != null){
			mAitBtn.setVisibility(View.VISIBLE);
			if(mUser != null && mUser.userId < 0)
				mAitBtn.setVisibility(View.GONE);
			if(mUser.userId == AppImp.getApp().getAS().getUserId())
				mAitBtn.setVisibility(View.GONE);
		}
	}

	public static interface OnMuteStateListener {
		/**
		 * Receives true after a successful mute and false after a successful unmute.
		 */
		public void onMuteChanged(boolean mute);
	}
	public static interface OnFollowStateChanged {
		/**
		 * Receives the new follow state after each successful toggle.
		 */
		public void onChanged(boolean followed);
	}
	public static interface OnAitListener {
		/**
		 * Receives the shown user when the @ button is tapped.
		 */
		public void onAit(UserInfo user);
	}

	
}
