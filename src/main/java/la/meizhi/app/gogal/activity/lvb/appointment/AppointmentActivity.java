/*
 * Shows a host's live room before the stream starts, from a ProgramRoom parcel passed in the
 * intent. The page is drawn at once with setData, and a room-details request then replaces
 * programRoom and mProgram and draws it again. Follow, reserve, share, product and profile-drawer
 * actions call CmdConnector. Their callbacks post Messages that handleMsg applies to the views and
 * to the shared programRoom and mProgram state. The product strip is a DialogFloatWindow that each
 * showProducts call rebuilds and that opens only once its product list arrives, while swipe events
 * on the shade view hide or restore the overlay.
 */
package la.meizhi.app.gogal.activity.lvb.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.ErrorCode;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.CheckPhoneUtils;
import la.meizhi.app.gogal.activity.home.OnHanlerNotifyListener;
import la.meizhi.app.gogal.activity.home.OnMatchCodeListener;
import la.meizhi.app.gogal.activity.home.OnSharedListener;
import la.meizhi.app.gogal.activity.home.OrderShareUtils;
import la.meizhi.app.gogal.activity.lvb.CLVBStartActivity;
import la.meizhi.app.gogal.activity.lvb.LvbActivitiesAdapter;
import la.meizhi.app.gogal.activity.lvb.LvbBaseActivity;
import la.meizhi.app.gogal.activity.lvb.ProductHListAdapter;
import la.meizhi.app.gogal.activity.lvb.event.LvbEventHelper;
import la.meizhi.app.gogal.activity.lvb.event.OnLvbEventListener;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.activity.user.BindingPhoneActivity;
import la.meizhi.app.gogal.activity.user.CreateLVBNotifyActivity;
import la.meizhi.app.gogal.activity.user.UserPageWidget;
import la.meizhi.app.gogal.activity.user.activities.LoadActivitiesUtils;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.BonusActivity;
import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.activities.ActivityByEntranceTypeReq;
import la.meizhi.app.gogal.proto.product.GetProductListReq;
import la.meizhi.app.gogal.proto.product.GetProductListRsp;
import la.meizhi.app.gogal.proto.program.AddSubscribeReq;
import la.meizhi.app.gogal.proto.program.AddSubscribeRsp;
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsReq;
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsRsp;
import la.meizhi.app.gogal.proto.program.RemoveSubscribeReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.ui.ToastTipImp;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.DialogFloatWindow;
import la.meizhi.app.ui.widget.NoScrollListView;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * Besides view clicks, it takes swipe and tap events from LvbEventHelper through
 * OnLvbEventListener; the pull-to-refresh callback is implemented with an empty body.
 */
public class AppointmentActivity extends LvbBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener, OnLvbEventListener {

	/**
	 * Extra key under which onBuy passes VIDEO_REPLAY to OrderConfirmActivity.
	 */
	public static final String VIDEO_TYPE = "videoType";
	public static final String PYA_FROM = "payFrom";// 这个表示购买的时候、是从哪个界面购买的，用以区分

	/**
	 * Passed both as the VIDEO_TYPE extra on purchase and to the product detail page.
	 */
	public static final int VIDEO_REPLAY = 2;

	/**
	 * Rebuilt on every showProducts call, so it always refers to the most recently created product
	 * window.
	 */
	private DialogFloatWindow fwd;
	/**
	 * True from the start of showProducts until the product-list response or error is handled;
	 * while true, taps on the product button are ignored.
	 */
	private boolean fwdisShowing = false;
	
	/**
	 * FROM_ORDER is sent as the PYA_FROM extra when buying from the strip; FROM_PRODUCR is passed
	 * when opening a product detail page.
	 */
	public static final int FROM_ORDER = 1;
	public static final int FROM_PRODUCR = 2;
	private static final int MSG_GET_BALANCE_SUC = 100;
	private static final int MSG_GET_BALANCE_FAL = 101;

	private static final int MSG_SUBMIT_ORDER_SUC = 102;
	private static final int MSG_SUBMIT_ORDER_FAIL = 103;
	/**
	 * Posted by the room-details callback in onCreate with the new ProgramRoom as obj; handleMsg
	 * swaps it in and redraws.
	 */
	private static final int MSG_PAY_SUC = 104;
	private static final int MSG_PAY_FAL = 105;
	/** 加载橱窗成功 **/
	private static final int MSG_LOAD_BANNER_SUC = 106;
	/** 加载橱窗失败 **/
	private static final int MSG_LOAD_BANNER_ERR = 107;
	/** 加载提醒成功 **/
	private static final int MSG_LOAD_NOTIFY_SUC = 108;
	/** 加载提醒失败 **/
	private static final int MSG_LOAD_NOTIFY_FAIL = 109;

	/**
	 * True while a left swipe has hidden the main overlay and the activities list.
	 */
	private boolean screenIsClear = false;
	private View appointment_main,shade_appointment_main;
	private TextView live_focus, live_back_watch, lvb_topbar_close, lvb_topbar_share,
			text_view_live_praise, // 顶部布局
			tv_appointment_lv_watchNum, tv_appointment_lv_gogalNum, live_label, tv_non_lv_welcome,// 直播间未开播上边的文字
			tv_program_title, tv_Airtime;// *上边的信息
	/**
	 * Counts down from mProgram.prevueCountDown, which setData converts from seconds to
	 * milliseconds.
	 */
	private CountdownView tv_distance_broadcasting;// 离开播的时间差
	/**
	 * Its label decides what a tap does: the reserve-now text opens the reservation dialog, and
	 * any other text starts the live stream.
	 */
	private TextView tv_Immediate_reservation;// 底部预约信息布局
	private CircleImageView host_head;
	private View viewProducts;

	private TextView tv_publish;
	private TextView tv_publish_live;
	private TextView tv_takeNum;
	private ImageButton lvb_btn_product;
	/**
	 * Set in setData when the logged-in user hosts this room, and passed to the product adapter on
	 * every refresh.
	 */
	private boolean mIsCreator = false;
	private RecyclerView hlist;
	private ProductHListAdapter adapter;
	/**
	 * Copy of the last showProducts argument; when true the window slides in and opens only if the
	 * product list is not empty.
	 */
	private boolean isFirst;
	/**
	 * Stays true until the first pause or stop, so the product window opens by itself on the first
	 * resume only.
	 */
	private boolean firstShow = true;

	private long owner_user_id = 0;
	/**
	 * Set when loading activities fails; onResume clears it and loads them again.
	 */
	private boolean activitiesFailed = false;

	private LinearLayout layout_activities;
	private NoScrollListView lv_activities;
	private LinearLayout no_appointment;
	private LinearLayout has_appointment;
	private TextView tv_illustrate1;
	private TextView tv_illustrate2;
	private TextView tv_tips_1;
	private TextView tv_tips_2;
	private ImageView user_vip;
	private ImageView program_coverPic;//预约回顾封面
	private LinearLayout layout_publish;// 节目详情-频道预告-发布预告
	/**
	 * Request code for the publish-notice screen started from skipPublishPrevue.
	 */
	public static final int CODE_SKIP_PUBLISH = 1000;

	private DrawerLayout mDrawerLayout;
	private FrameLayout mDrawerFrame;

	/**
	 * Replaced whenever a room-details response arrives; most handlers read programRoom.userInfo
	 * from it.
	 */
	private ProgramRoom programRoom = null;

	/**
	 * Draws the passed room right away, then asks for fresh room details and shows a loading
	 * dialog that both callbacks dismiss.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lvb_appointment, false);
		Intent intent = getIntent();

		// The room arrives as a parcelable inside the "bundle" extra; when it is missing, no view
		// is bound and no request is sent.
		Bundle bundle = intent.getBundleExtra("bundle");
		programRoom = bundle.getParcelable("programRoom");
		if (programRoom != null) {
			mProgram = programRoom.getProgramInfo();
			// initView must run before setData, because setData writes into the views it looks up.
			initView();
			loadActivities();
			setData();
			GetProgramRoomDetailsReq getProgramRoomDetailsReq = new GetProgramRoomDetailsReq();
			// Details are requested by the host's user id, not by program id.
			getProgramRoomDetailsReq.userId = programRoom.userInfo.userId;
			getProgressTip().showLoadingDialog("");
			CmdConnector.sendRequest(CmdCommand.CMD_PROGRAM_ROOM_DETAILS, getProgramRoomDetailsReq,
					GetProgramRoomDetailsRsp.class, new CmdCallback() {

						@Override
						public void onSuccess(BaseResponse data) {
							GetProgramRoomDetailsRsp result = (GetProgramRoomDetailsRsp) data;
							
							// The result goes through the handler so that setData runs on the
							// handler's thread rather than inside the network callback.
							getHandler().obtainMessage(MSG_PAY_SUC, 0, 0, result.programRoom).sendToTarget();
							getProgressTip().dismissLoadingDialog();
						}

						@Override
						public void onError(int error, String msg) {
							getProgressTip().dismissLoadingDialog();
						}
					});
		}

	}

	/**
	 * Looks up every view, sizes the profile drawer and attaches the fixed click listeners; the
	 * publish buttons are wired later in setData.
	 */
	private void initView() {
		
		// *****************侧滑代码
		mDrawerLayout = (DrawerLayout) findViewById(R.id.replay_drawer_layout);
		mDrawerFrame = (FrameLayout) findViewById(R.id.replay_drawer_frame);
		DrawerLayout.LayoutParams mSidebarParams = (DrawerLayout.LayoutParams) mDrawerFrame.getLayoutParams();
		// The drawer is made as wide as the screen, so the host profile opened from it covers the
		// whole page.
		mSidebarParams.width = AppointmentActivity.this.getScreenWidth();
		mDrawerFrame.setLayoutParams(mSidebarParams);

		mDrawerLayout.setDrawerListener(drawerListener);

		// ****************

		shade_appointment_main = findViewById(R.id.shade_appointment_main);
		// Gestures on the shade view are reported to this activity's onLeftSliding, onRightSliding
		// and related callbacks.
		LvbEventHelper mEventHelper = new LvbEventHelper(this);
		mEventHelper.setEvent(shade_appointment_main, this);
		
		host_head = (CircleImageView) findViewById(R.id.host_head);
		user_vip = (ImageView) findViewById(R.id.user_vip);
		live_focus = (TextView) findViewById(R.id.live_focus);
		tv_appointment_lv_gogalNum = (TextView) findViewById(R.id.tv_appointment_lv_gogalNum);
		live_back_watch = (TextView) findViewById(R.id.live_back_watch);
		live_label = (TextView) findViewById(R.id.live_label);
		tv_appointment_lv_watchNum = (TextView) findViewById(R.id.tv_appointment_lv_watchNum);
		text_view_live_praise = (TextView) findViewById(R.id.text_view_live_praise);
		tv_non_lv_welcome = (TextView) findViewById(R.id.tv_non_lv_welcome);
		lvb_topbar_close = (TextView) findViewById(R.id.lvb_topbar_close);
		lvb_topbar_share = (TextView) findViewById(R.id.lvb_topbar_share);
		
		has_appointment = (LinearLayout) findViewById(R.id.has_appointment);
		no_appointment = (LinearLayout) findViewById(R.id.no_appointment);
		program_coverPic = (ImageView) findViewById(R.id.program_coverPic);
		tv_distance_broadcasting = (CountdownView) findViewById(R.id.tv_distance_broadcasting);
		tv_Airtime = (TextView) findViewById(R.id.tv_Airtime);
		tv_program_title = (TextView) findViewById(R.id.tv_program_title);
		tv_Immediate_reservation = (TextView) findViewById(R.id.tv_Immediate_reservation);
		appointment_main = findViewById(R.id.appointment_main);
		tv_takeNum = (TextView) findViewById(R.id.tv_takeNum);
		lvb_btn_product = (ImageButton) findViewById(R.id.lvb_btn_product);

		/* 活动 */
		layout_activities = (LinearLayout) findViewById(R.id.appoint_activities);
		// Kept hidden until showActivities receives a list that is not empty.
		layout_activities.setVisibility(View.GONE);
		lv_activities = (NoScrollListView) findViewById(R.id.lvb_activities_list);
		/* 活动 */
		
		tv_tips_1 = (TextView) findViewById(R.id.tv_tips_1);
		tv_tips_2 = (TextView) findViewById(R.id.tv_tips_2);
		tv_illustrate1 = (TextView) findViewById(R.id.tv_illustrate1);
		tv_illustrate2 = (TextView) findViewById(R.id.tv_illustrate);
		layout_publish = (LinearLayout) findViewById(R.id.layout_publish);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		tv_publish_live = (TextView) findViewById(R.id.tv_publish_live);

		host_head.setOnClickListener(this);
		live_focus.setOnClickListener(this);
		live_back_watch.setOnClickListener(this);
		lvb_topbar_close.setOnClickListener(this);
		lvb_topbar_share.setOnClickListener(this);
		tv_Immediate_reservation.setOnClickListener(this);
		lvb_btn_product.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks for tv_publish and tv_publish_live arrive only once setData has attached them,
		// which happens for the owner when there is no program.
		case R.id.host_head:// 头像
			// showUserInfo returns without action for a null user or one whose role is -1.
			showUserInfo(programRoom.userInfo);
			break;
		case R.id.live_focus:// 关注
			MobclickAgent.onEvent(AppointmentActivity.this, "a_live_follow");

			changeFollow();
			break;
		case R.id.live_back_watch:
			// Toggles the host profile drawer on the START edge; onDrawerOpened fills it.
			if (mDrawerLayout != null) {
				if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
					mDrawerLayout.closeDrawer(Gravity.START);
				} else {
					mDrawerLayout.openDrawer(Gravity.START);
				}

			}

			break;

		case R.id.lvb_topbar_close:// 关闭
			finish();
			break;
		case R.id.lvb_topbar_share:// 分享
			MobclickAgent.onEvent(AppointmentActivity.this, "a_live_share");
			onLiveShare(programRoom);
			break;
		case R.id.tv_Immediate_reservation:// 立即预约
			// The label is compared with the reserve-now text; for the room's owner, setData
			// replaces it with the start-live text, so the owner takes the else branch.
			if (((TextView) v).getText().equals("立即预约")) {
				// The HeraldInfo wraps mProgram itself, so reservation toggles later made through
				// it change the shown program's isTaked.
				HeraldInfo hi = new HeraldInfo();
				hi.info = mProgram;
				hi.takeNum = mProgram.takeNum;
				hi.status = mProgram.isTaked;
				orderShare(null, hi, mProgram);
			}else{
				if (programRoom.programInfo != null) {
					onCreateLive(programRoom.programInfo);
				}
				
			}
			break;
		case R.id.tv_publish:// 发布预告
			skipPublishPrevue();
			break;
		case R.id.tv_publish_live:// 开启直播
			skipLiving();
			
			
			break;
		case R.id.lvb_btn_product:
			// Prevents a second window and a second product request while one is still pending.
			if (!fwdisShowing) {
				showProducts(false);
			}

			break;
		default:
			break;
		}
	}

	/** 开启直播，未绑定手机号时先去绑定 **/
	private void skipLiving() {
		// A phone counts as bound only when it is not null, not empty and not the literal text
		// "null"; otherwise the user is sent to bind one with where=1.
		String userPhone = AppImp.getApp().getUS().getUserInfo().phoneNum;
		if (userPhone != null && !"".equals(userPhone) && !"null".equals(userPhone)) {
			Intent mIntent = new Intent(this, CLVBStartActivity.class);
			startActivity(mIntent);
		} else {
			ToastTipImp mToastTip = new ToastTipImp(this);
			mToastTip.showToast("认证红人需要先绑定手机号");
			Intent mIntent = new Intent(this, BindingPhoneActivity.class);
			mIntent.putExtra("where", 1);
			startActivity(mIntent);
		}
	}

	/** 发布预告 **/
	private void skipPublishPrevue() {
		// Opens the notice editor in create mode; its result returns under CODE_SKIP_PUBLISH.
		MobclickAgent.onEvent(this, "a_personal_releasenotice");

		Intent mIntent = new Intent(this, CreateLVBNotifyActivity.class);
		mIntent.putExtra("intent.extra.is.create.notice", true);
		startActivityForResult(mIntent, CODE_SKIP_PUBLISH);
		
		
	}

	/**
	 * Opens the live-start screen for the given program in edit-notice mode and closes this page;
	 * a null program is only logged.
	 */
	public void onCreateLive(ProgramInfo program) {

		if (program == null) {
			Log.e("Create Live failed, the program is null");
		} else {
			Intent intent = new Intent();
			intent.setClass(this, CLVBStartActivity.class);
			intent.putExtra("intent.extra.program", program);
			intent.putExtra("intent.extra.is.edit.notice", true);
			startActivity(intent);
			finish();
		}
		
	}

	/**
	 * Required by the pull-to-refresh interface; nothing is reloaded here.
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retries the activities request once per resume after a failure.
		if (activitiesFailed) {
			activitiesFailed = false;
			loadActivities();
		}

		// On the first resume only, and only while the profile drawer is closed, opens the product
		// strip in first-show mode.
		if (firstShow && mDrawerLayout != null) {
			if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
				showProducts(firstShow);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag on both pause and stop keeps later resumes from reopening the product
		// strip.
		firstShow = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		firstShow = false;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Fills the page from programRoom and mProgram; called at creation and again for each
	 * room-details response, so each branch sets visibility both ways.
	 */
	public void setData() {

		if (mProgram != null) {
			has_appointment.setVisibility(View.VISIBLE);
			no_appointment.setVisibility(View.GONE);
			// 节目封面
			String coverPic = mProgram.coverPic;
			
			RequestOptions options = new RequestOptions()
			.centerCrop()
			.placeholder(R.drawable.default_banner)
			.diskCacheStrategy(DiskCacheStrategy.ALL);
			Glide.with(this).load(coverPic).apply(options).into(program_coverPic);

			// Both values are in seconds and are multiplied by 1000 for milliseconds, for example
			// a prevueCountDown of 3600 starts a one-hour countdown of 3,600,000 ms.
			long time = mProgram.prevueTime;
			long prevueCountDown = mProgram.prevueCountDown;
			// getDateByNotify returns a two-part date, which is joined here with a space after the
			// air-time label.
			tv_Airtime.setText("开播时间：" + DateUtils.getDateByNotify(this, time * 1000)[0] + " "+ DateUtils.getDateByNotify(this, time * 1000)[1]);

			tv_distance_broadcasting.start(prevueCountDown * 1000);
			tv_program_title.setText(mProgram.title);// 标题
			tv_takeNum.setText("已预约" + mProgram.takeNum + "人"); // 已预约人数
			// For the owner the bottom button becomes start-live, which switches onClick to
			// onCreateLive.
			if(programRoom.userInfo != null){
				if(programRoom.userInfo.userId == AppImp.getApp().getAS().getUserId()){
					tv_Immediate_reservation.setText("开启直播");
				}
			}

		} else {

			// With no scheduled program, only the owner sees the publish-notice and start-live
			// buttons, and only then are their clicks wired.
			has_appointment.setVisibility(View.GONE);
			no_appointment.setVisibility(View.VISIBLE);
			if (programRoom.userInfo.userId == AppImp.getApp().getAS().getUserId()) {
				layout_publish.setVisibility(View.VISIBLE);
				tv_publish.setOnClickListener(this);
				tv_publish_live.setOnClickListener(this);
			}

		}

		tv_appointment_lv_gogalNum.setText("够格号：" + programRoom.roomNo);
		tv_appointment_lv_watchNum.setText("" + programRoom.roomWatchNum);
		text_view_live_praise.setText("" + programRoom.roomPriseNum);
		tv_non_lv_welcome.setText("欢迎来到"+ programRoom.userInfo.userName + "的直播间");

		// isIntro equal to 1 means the viewer already follows the host, so the follow button is
		// hidden.
		if (programRoom.userInfo.isIntro == 1) {// 判断是否关注主播
			live_focus.setVisibility(View.GONE);
		} else {
			live_focus.setVisibility(View.VISIBLE);
		}
		
		// 主播VIP
		int vip_v = programRoom.userInfo.vip;
		// vip 0 hides the badge; for any other value the badge shows, and a nonzero vipFrom swaps
		// it to the small blue icon.
		if (vip_v == 0) {
			user_vip.setVisibility(View.GONE);
		} else {
			if (programRoom.userInfo.vipFrom != 0) {
				user_vip.setImageResource(R.drawable.ic_v_small_blue);
			}
			user_vip.setVisibility(View.VISIBLE);
		}

		String head_icon = programRoom.userInfo.headPic;
		
		
		RequestOptions options = new RequestOptions()
		.centerCrop()
		.placeholder(R.color.white)
		.diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(this).load(head_icon).apply(options).into(host_head);

		// For the owner this also marks the page as creator-owned for the product adapter and
		// replaces the waiting tips with a prompt to start streaming.
		if (programRoom.userInfo != null) {
			if (programRoom.userInfo.userId == AppImp.getApp().getAS().getUserId()) {
				mIsCreator = true;
				tv_tips_1.setText("大波粉丝在直播间等待您的直播");
				tv_tips_2.setText("快点开始直播吧~");
				tv_illustrate1.setText("大波粉丝在直播间等待您的直播");
				tv_illustrate2.setText("快点开始直播吧~");
			}
		}
	}

	/**
	 * Shares the host's room; the link targets the test or production site depending on
	 * CmdConnector.NETWORK and carries the host's user id with close=false.
	 */
	private void onLiveShare(final ProgramRoom room) {
		String shareTitle = String.format(getResources().getString(
				R.string.shareLvOrReplayTitle), room.userInfo.userName);
		String url = null;
		if (CmdConnector.NETWORK == 1) {
			url = "http://test-web.shop.example/app/directSeeded.html?userId=" + room.userInfo.userId + "&close=false";
		} else {
			url = "http://www.shop.example/app/directSeeded.html?userId=" + room.userInfo.userId + "&close=false";
		}
		ShareEntity shareEntity = new ShareEntity(getString(R.string.app_name), shareTitle, room.userInfo.userName, 
				url, room.userInfo.headPic, ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 
				0);
		ShareUtils.showShareView(AppointmentActivity.this, shareEntity, new OnSharedListener() {

			@Override
			public void onShared() {
				
			}
		});
	}

	/**
	 * Result codes for the subscribe, unsubscribe and product-list requests, all handled in
	 * handleMsg.
	 */
	private static final int REMOVE_SUBSCRIBE_SUC = 112;
	private static final int REMOVE_SUBSCRIBE_ERR = 113;
	private static final int ADD_SUBSCRIBE_SUC = 110;
	private static final int ADD_SUBSCRIBE_ERR = 111;
	private static final int MSG_REFRESH_SUC = 114;// 请求橱窗成功
	private static final int MSG_REFRESH_FAIL = 115;// 请求橱窗失败
	
	/** 关注主播 **/
	private void changeFollow() {

		ChangeFollowUserReq changeFollowUserReq = new ChangeFollowUserReq();
		changeFollowUserReq.targetUserId = programRoom.userInfo.userId;
		changeFollowUserReq.type = 1;

		CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, changeFollowUserReq, ChangeFollowUserRsp.class,
				new CmdCallback() {
					@Override
					public void onSuccess(BaseResponse data) {
						getHandler().sendEmptyMessage(33);
					}

					@Override
					public void onError(int error, String msg) {
						getHandler().sendEmptyMessage(34);
					}
				});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);

		switch (msg.what) {
		case 33:// 关注主播成功
			// After a successful follow, the chat room is told about it and the follow button is
			// hidden.
			ImChatRoom.getIntance().sendFollow(AppImp.getApp().getAS().getUserId(),
					AppImp.getApp().getUS().getUserName(), programRoom.userInfo.userId);
			live_focus.setVisibility(View.GONE);
			getToastTip().showToast("关注成功！");
			break;
		case 34:// 关注主播失败
			getToastTip().showToast("关注失败！");
			break;

		/** 删除预约成功 **/
		case REMOVE_SUBSCRIBE_SUC:
			// RemovePrevue always posts the program id as obj on success, so the toast shows;
			// isTaked then drops to 0, so the next reservation tap subscribes again.
			if (msg.obj != null) {
				getToastTip().showToast(getString(R.string.hot_order_cancel_success));
			}
			if (mProgram != null) {
				mProgram.isTaked = 0;
			}
			break;
		/** 删除预约失败 **/
		case REMOVE_SUBSCRIBE_ERR:
			getToastTip().showToast(getString(R.string.hot_order_cancel_fail));
			break;
		case ADD_SUBSCRIBE_SUC:
			// obj is the subscribe field of the response, and the success toast appears only when
			// it is present; isTaked becomes 1 either way.
			if (msg.obj != null) {
				getToastTip().showToast(getString(R.string.hot_order_success));
			}
			if (mProgram != null) {
				mProgram.isTaked = 1;
			}
			break;
		case ADD_SUBSCRIBE_ERR:
			getToastTip().showToast(getString(R.string.hot_order_fail));
			break;
			
		case MSG_PAY_SUC:
			programRoom = (ProgramRoom) msg.obj;
			mProgram = programRoom.getProgramInfo();
			setData();
			
			break;
		case MSG_REFRESH_SUC:
			// arg1 and arg2 carry hasMore and total from the response; only the product list is
			// read here.
			List<ProductInfo> products = (List<ProductInfo>) msg.obj;
			adapter.update(products,mIsCreator);
			// An empty or null list shows the empty-state view instead of the strip.
			if (products == null || products.size() == 0) {
				viewProducts.findViewById(R.id.nodata).setVisibility(
						View.VISIBLE);
				hlist.setVisibility(View.GONE);
			} else {
				viewProducts.findViewById(R.id.nodata).setVisibility(
						View.GONE);
				hlist.setVisibility(View.VISIBLE);
			}
			int height = (int) getResources().getDimension(R.dimen.y470);
			fwd.initWindow(viewProducts, ViewGroup.LayoutParams.MATCH_PARENT,
					height);
			// In first-show mode the window opens only when there are products; a tap on the
			// product button opens it even when the list is empty, so the empty-state view shows.
			if (isFirst) {
				fwd.setWindowAnimation(R.style.dialogWindowAnimLvbReplay);
				if(ValidateHelper.isNotEmptyCollection(products)){
					fwd.showAtLocation(Gravity.BOTTOM, 0, 0);
				}
			} else {
				fwd.showAtLocation(Gravity.BOTTOM, 0, 0);
			}
			// The product button listener is also attached in initView.
			lvb_btn_product.setOnClickListener(this);
			fwdisShowing = false;
			break;
		case MSG_REFRESH_FAIL:
			// On failure no window is shown; clearing the flag lets the button try again.
			fwdisShowing = false;
			break;
		}
	}
	
	/**
	 * Builds a new float window, adapter and strip on each call, then requests the host's
	 * products; the window itself is shown from handleMsg when the list arrives.
	 */
	private void showProducts(boolean isFirst) {
		fwdisShowing = true;
		this.isFirst = isFirst;
		fwd = new DialogFloatWindow(this);
		viewProducts = View.inflate(this, R.layout.pop_product_hlistview,
				null);
		View close = viewProducts.findViewById(R.id.close);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fwd != null && fwd.isShowing()) {
					fwd.dismiss();
				}
			}
		});
		hlist = (RecyclerView) viewProducts
				.findViewById(R.id.hlist_product);
		hlist.setVisibility(View.VISIBLE);
		adapter =  new ProductHListAdapter();
		hlist.setHasFixedSize(true);
		hlist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
				false));
		hlist.setAdapter(adapter);
		hlist.setItemAnimator(new DefaultItemAnimator());

		// Tapping an item opens its detail page; buying requires a login and passes the product,
		// its seller and its productId, under the program key, to the order screen.
		adapter.setListener(
				new ProductHListAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(ProductInfo product) {
						showProductDetail(product);
						fwd.dismiss();
					}

					@Override
					public void onBuy(ProductInfo product) {
						// When isLogin returns false, nothing else is done here and the window
						// stays open.
						if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
							fwd.dismiss();
							Intent intent = new Intent(
									AppointmentActivity.this,
									OrderConfirmActivity.class);
							intent.putExtra("intent.extra.product", product);
							intent.putExtra("intent.extra.user", product.sellerInfo);
							intent.putExtra("intent.extra.program", product.productId);
							intent.putExtra(PYA_FROM,FROM_ORDER);
							intent.putExtra(VIDEO_TYPE, VIDEO_REPLAY);
							startActivity(intent);
						}
					}
				});

		GetProductListReq req = new GetProductListReq();
		// Asks for one page of up to 100 products in state 1 with sort 1, for the host's user id.
		req.pageNum = 1;
		req.pageSize = 100;
		req.productState = 1;
		req.sort = 1;
		req.targetUserId = programRoom.userInfo.userId;// 主播ID
		CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_LIST, req,
				GetProductListRsp.class, new CmdCallback() {

					@Override
					public void onSuccess(BaseResponse data) {
						GetProductListRsp result = (GetProductListRsp) data;
						getHandler()
								.obtainMessage(
										MSG_REFRESH_SUC,
										result.hasMore,
										result.total,
										result.products)
								.sendToTarget();
					}

					@Override
					public void onError(int error, String msg) {
						getHandler().obtainMessage(MSG_REFRESH_FAIL, error, 0)
								.sendToTarget();
					}
				});
	}
	private void showProductDetail(ProductInfo pi) {
		ActivityHelper.showProductDetailPage(this, pi, FROM_PRODUCR, VIDEO_REPLAY);
	}


	/**
	 * On failure it is tried again at the next resume.
	 */
	public synchronized void loadActivities() {
		LoadActivitiesUtils<ActivityEntranceCfg> load = new LoadActivitiesUtils<ActivityEntranceCfg>(ActivityByEntranceTypeReq.TYPE_LIVE_ROOM);
		load.setOnLoadActivitiesListener(new LoadActivitiesUtils.OnLoadActivitiesListener<ActivityEntranceCfg>() {

			@Override
			public void onSuccess(ArrayList<ActivityEntranceCfg> activities, BonusActivity bonusActivity) {
				showActivities(activities);
			}

			@Override
			public void onFail(int error, String msg) {
				activitiesFailed = true;
			}
		});
	}

	/**
	 * A null or empty list leaves the activities layout hidden; otherwise each tap, after a login
	 * check, opens the activity with the viewer's user id and close=true added to its URL.
	 */
	private void showActivities(final ArrayList<ActivityEntranceCfg> activities) {
		if (activities != null && !activities.isEmpty()) {
			layout_activities.setVisibility(View.VISIBLE);
			final LvbActivitiesAdapter mAdapter = new LvbActivitiesAdapter(this, activities);
			lv_activities.setAdapter(mAdapter);
			lv_activities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (isLogin(LoginActivity.INTENT_EXTRA_FROM_ME)) {
						ActivityEntranceCfg act = (ActivityEntranceCfg) mAdapter.getItem(position);
						MobclickAgent.onEvent(AppointmentActivity.this, "a_relive_activity");
						String url = (act.url + "&userId="
								+ AppImp.getApp().getAS().getUserId() + "&close=true");
						ActivityHelper.showActivities(AppointmentActivity.this, act,
								7, url);
					}
				}
			});
		}
	}

	/**
	 * Single taps and long presses on the shade view are ignored.
	 */
	@Override
	public void onClick() {
	}

	@Override
	public void onLongClick() {
	}

	@Override
	public void onLeftSliding() {
		if (!screenIsClear) {
			appointment_main.setVisibility(View.INVISIBLE);
			layout_activities.setVisibility(View.INVISIBLE);
			screenIsClear = true;
		} else {
			appointment_main.setVisibility(View.VISIBLE);
			layout_activities.setVisibility(View.VISIBLE);
			screenIsClear = false;
		}
	}

	@Override
	public void onRightSliding() {
		if (screenIsClear) {
			appointment_main.setVisibility(View.VISIBLE);
			layout_activities.setVisibility(View.VISIBLE);
			screenIsClear = false;
		}
	}

	@Override
	public void onTopSliding() {

	}

	@Override
	public void onDownSliding() {

	}

	@Override
	public void onInclineSliding(int orientation) {

	}
	
	/**
	 * 调用分享界面和操作的回调
	 */
	protected void orderShare(@Nullable Activity activity, final HeraldInfo heraldInfo, final ProgramInfo program) {
		OrderShareUtils.shareDialogView(AppointmentActivity.this, heraldInfo);
		OrderShareUtils.setOnHanlerNotifyListener(new OnHanlerNotifyListener() {

			@Override
			public void onNotifyShare(HeraldInfo info) {
				MobclickAgent.onEvent(AppointmentActivity.this, "a_trailer_share");
				String shareTitle = String.format(getResources().getString(
						R.string.shareParadeTitle), program.user.userName);
				String[] strDate = DateUtils.getDateByNotify(AppointmentActivity.this, program.prevueTime * 1000);
				String shareContent = program.title + "\n" + strDate[0] + strDate[1] + program.location;
				// The shared link carries the program id and the CmdConnector.NETWORK value as its
				// type.
				String shareUrl = "http://www.shop.example/app/herald.html?id=" + program.programId + "&type=" + CmdConnector.NETWORK;
				ShareEntity shareEntity = new ShareEntity(getString(R.string.app_name),
						shareTitle, shareContent, shareUrl, program.coverPic, 
						ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 0);
				ShareUtils.showShareView(AppointmentActivity.this, shareEntity, null);
			}

			@Override
			public void onNotifyOrder(HeraldInfo info) {
				if (isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY))
					checkBindPhone(null, heraldInfo, program);
			}
		});
	}
	
	/**
	 * 判断手机号
	 * @param activity
	 * @param heraldInfo 
	 * @param program 
	 */
	public void checkBindPhone(@Nullable final FragmentActivity activity, final HeraldInfo heraldInfo, final ProgramInfo program) {
		String userPhone = AppImp.getApp().getUS().getUserInfo().phoneNum;
		if (userPhone == null || "".equals(userPhone) ) {
			CheckPhoneUtils.shareDialogView(AppointmentActivity.this, heraldInfo);
			CheckPhoneUtils.setOnMatchCodeListener(new OnMatchCodeListener() {

				@Override
				public void onMatchSuccess() {
					if (program.isTaked == 1) {// 已预约
						RemovePrevue(program.programId);
						MobclickAgent.onEvent(AppointmentActivity.this, "a_trailer_ordered");
					} else {// 未预约
						Prevue(program.programId);
						MobclickAgent.onEvent(AppointmentActivity.this, "a_trailer_order");
					}
				}

				@Override
				public void onMatchFail(int result, String error) {
					// Maps verification failures to toasts; any code not listed shows a
					// server-busy message.
					switch (result) {
					case ErrorCode.ERROR_SVR_PHONE_HAS_REGISTED:
						getToastTip().showToast(
								"该手机号已被注册，请重新使用该手机账号登录后预约直播");
						break;
					case ErrorCode.ERROR_SVR_VERIFY_CODE:
						getToastTip().showToast("验证码不正确或者失效");
						break;
					case 11000:
						getToastTip().showToast("同一号码每小时只能获取三次验证码");
						break;
					default:
						getToastTip().showToast("服务器繁忙");
						break;
					}
				}
			});
		} else {

			if (program.isTaked == 1) {// 已预约
				RemovePrevue(program.programId);
			} else {// 未预约
				Prevue(program.programId);
			}
		}

		// Dismisses the share dialog right away, even while the phone verification dialog is still
		// waiting for input.
		OrderShareUtils.dismiss();
		
	}
	
	/**
	 * 删除预约
	 * @param programID
	 */
	public void RemovePrevue(final long programID) {

		long userId =  AppImp.getApp().getAS().getUserId();
		RemoveSubscribeReq req = new RemoveSubscribeReq();
		req.programId = programID;
		req.userId = userId;

		CmdConnector.sendRequest(CmdCommand.CMD_REMOVE_SUBSCRIBE, req,
				BaseResponse.class, new CmdCallback() {

					@Override
					public void onSuccess(BaseResponse data) {
						sendMessage(REMOVE_SUBSCRIBE_SUC, programID);
					}

					@Override
					public void onError(int error, String msg) {
						sendMessage(REMOVE_SUBSCRIBE_ERR, null);

					}
				});
	}
	
	/**
	 * Subscribes by program id only; the response's subscribe field is posted to handleMsg.
	 */
	private void Prevue(final long programID) {
		AddSubscribeReq req = new AddSubscribeReq();
		req.programId = programID;
		CmdConnector.sendRequest(CmdCommand.CMD_ADD_SUBSCRIBE, req,
				AddSubscribeRsp.class, new CmdCallback() {
					@Override
					public void onSuccess(BaseResponse data) {
						AddSubscribeRsp rs = (AddSubscribeRsp) data;
						 getHandler().obtainMessage(ADD_SUBSCRIBE_SUC, 0, 0, rs.subscribe).sendToTarget();

					}

					@Override
					public void onError(int error, String msg) {
						getHandler().sendEmptyMessage(ADD_SUBSCRIBE_ERR);

					}
				});
	}
	
	
	/**
	 * Opens the given user's page after logging two analytics events; a null user or a role of -1
	 * is ignored.
	 */
	public void showUserInfo(UserInfo data) {
		if (data == null) {
			return;
		}
		if (data.getRole() == -1) {
			return;
		}
		StatService.trackCustomEvent(this, "a_main_user_head", "主界面 头像");
		MobclickAgent.onEvent(this, "a_trailer_portrait");
		ActivityHelper.showUser(this, data);
	}
	
	/**
	 * Only opening the drawer does anything; the other drawer callbacks are empty.
	 */
	DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

		@Override
		public void onDrawerStateChanged(int arg0) {

		}

		@Override
		public void onDrawerSlide(View view, float arg1) {

		}

		@Override
		public void onDrawerOpened(View arg0) {
			// Each time the drawer opens, a new profile page replaces the previous one. It is marked
			// as the viewer's own page when the logged-in id matches the host's id.
			if(programRoom.userInfo != null){
				UserPageWidget mPage = new UserPageWidget(AppointmentActivity.this,
					AppImp.getApp().getAS().getUserId() == programRoom.userInfo.userId,
					programRoom.userId,
					programRoom.userInfo,
					false
				);
				mDrawerFrame.removeAllViews();
				mDrawerFrame.addView(mPage);
				// The page is told its activity is ready only after it has been added to the
				// drawer frame.
				mPage.onActivityCreated(AppointmentActivity.this);}
		}

		@Override
		public void onDrawerClosed(View arg0) {

		}
	};
	
}
