/*
 * Runs the host side of a live broadcast. It reads the program room, push URL and optional video
 * config from the launching intent, starts a camera preview, counts down and then publishes the
 * stream. Once publishing begins, it lays a full-screen popup over the video with chat, danmu,
 * gift animations, product, red-packet and order controls. Publisher events, server replies, IM
 * messages and timer ticks are wrapped as Message codes and posted to mHandler, so the view
 * updates they cause run on the main thread. Closing goes through anchorExit, which fetches the
 * final counts, opens the result screen and finishes; onDestroy cancels timers, stops the
 * publisher and detaches the IM callbacks.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.nodemedia.LivePublisher;
import cn.nodemedia.LivePublisherDelegate;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMUserStatusListener;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import la.meizhi.app.Constant;
import la.meizhi.app.DataKeeper;
import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.OnSharedListener;
import la.meizhi.app.gogal.activity.lvb.anim.Gift1Manager;
import la.meizhi.app.gogal.activity.lvb.anim.Gift2Manager;
import la.meizhi.app.gogal.activity.lvb.anim.Gift3Manager;
import la.meizhi.app.gogal.activity.lvb.anim.Gift4Manager;
import la.meizhi.app.gogal.activity.lvb.anim.Gift5Manager;
import la.meizhi.app.gogal.activity.lvb.danmu.DanmuMgr;
import la.meizhi.app.gogal.activity.lvb.danmu.DanmuPop;
import la.meizhi.app.gogal.activity.lvb.event.LvbEventHelper;
import la.meizhi.app.gogal.activity.lvb.event.OnLvbEventListener;
import la.meizhi.app.gogal.activity.lvb.poplive.MyWindowManager;
import la.meizhi.app.gogal.activity.lvb.push.HostPushAdWindow;
import la.meizhi.app.gogal.activity.lvb.redpacket.RedPackageInputView;
import la.meizhi.app.gogal.activity.lvb.redpacket.RedPackageQueueView;
import la.meizhi.app.gogal.activity.lvb.redpacket.RedPackageRankingView;
import la.meizhi.app.gogal.activity.lvb.redpacket.RedPacketCountDownWindow;
import la.meizhi.app.gogal.activity.market.v2.Constants;
import la.meizhi.app.gogal.activity.order.OnPayListener;
import la.meizhi.app.gogal.activity.order.OnRedPackagePayListener;
import la.meizhi.app.gogal.activity.user.UserWidget;
import la.meizhi.app.gogal.activity.user.wallet.WalletPsdActivity;
import la.meizhi.app.gogal.entity.CommentEntity;
import la.meizhi.app.gogal.entity.LvbConfigInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.VirtualGift;
import la.meizhi.app.gogal.entity.WalletInfo;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.ad.UpdateRecommendReq;
import la.meizhi.app.gogal.proto.award.BeanBontributeListReq;
import la.meizhi.app.gogal.proto.award.BeanBontributeListRsp;
import la.meizhi.app.gogal.proto.product.AddProductReq;
import la.meizhi.app.gogal.proto.product.AddProductRsp;
import la.meizhi.app.gogal.proto.product.AddProductToProgramReq;
import la.meizhi.app.gogal.proto.product.AddProductToProgramRsp;
import la.meizhi.app.gogal.proto.product.SaveProgramRTimeProductReq;
import la.meizhi.app.gogal.proto.program.EnterLiveProgramReq;
import la.meizhi.app.gogal.proto.program.EnterLiveProgramRsp;
import la.meizhi.app.gogal.proto.program.ExitLiveProgramReq;
import la.meizhi.app.gogal.proto.program.ExitLiveProgramRsp;
import la.meizhi.app.gogal.proto.program.GetMemberPraReq;
import la.meizhi.app.gogal.proto.program.GetMemberPraRsp;
import la.meizhi.app.gogal.proto.program.GetProductOrderNumReq;
import la.meizhi.app.gogal.proto.program.GetProductOrderNumRsp;
import la.meizhi.app.gogal.proto.program.GetProgramCommentReq;
import la.meizhi.app.gogal.proto.program.GetProgramCommentRsp;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.gogal.proto.program.SendHeartBeatReq;
import la.meizhi.app.gogal.proto.program.SendHeartBeatRsp;
import la.meizhi.app.gogal.proto.program.SendProgramCommentReq;
import la.meizhi.app.gogal.proto.program.SendProgramCommentRsp;
import la.meizhi.app.gogal.proto.redpacket.RedPacketEntranceStateRsp;
import la.meizhi.app.gogal.proto.redpacket.RedPacketNewRsp;
import la.meizhi.app.gogal.proto.redpacket.RedPacketQueueRsp;
import la.meizhi.app.gogal.proto.redpacket.SendRedPackageReq;
import la.meizhi.app.gogal.proto.redpacket.SendRedPackageRes;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.gogal.proto.wallet.GetUserBalance;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.im.ImMsgListener;
import la.meizhi.app.im.proto.BaseMessage;
import la.meizhi.app.im.proto.CustomerMsg;
import la.meizhi.app.im.proto.EnterObj;
import la.meizhi.app.im.proto.ExitObj;
import la.meizhi.app.im.proto.ProductObj;
import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.pick.ImageAlbumActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.utils.SoundPoolHelper;
import la.meizhi.app.ui.widget.ActivePopHelper;
import la.meizhi.app.ui.widget.BubbleView;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.ResizeRelativeLayout;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshListView;
import la.meizhi.app.ui.widget.slidinglayout.SlidingUpView;
import la.meizhi.app.utils.AppInfoUtils;
import la.meizhi.app.utils.ImageUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.ScreenSizeUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.StoragePathUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.TimeFormatUtils;
import la.meizhi.app.utils.ToastUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;
import la.meizhi.app.utils.upload.UpLoadConstant;

import master.flame.danmaku.ui.widget.DanmakuView;

import pl.droidsonroids.gif.enjoy.AnimMessage;
import pl.droidsonroids.gif.enjoy.LPAnimationManager;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Implements the chat room, message, upload, pull-to-refresh, side product and payment callback
 * interfaces, so each of those services reports straight into this activity. Most callbacks only
 * post a code to mHandler instead of touching views themselves.
 */
public class LvbHostActivity extends LvbBaseActivity implements OnClickListener, IImCallback, ImMsgListener,
		IUpLoadListener, PullToRefreshBase.OnRefreshListener, SmallProductListener, OnPayListener {

	/** 获取钱包 返回**/
	private static final int MSG_GET_BALANCE_SUC = 100;
	private static final int MSG_GET_BALANCE_FAL = 101;

	/**
	 * Last wallet returned by the balance query. initWallet reads it, and while it is null the
	 * red-packet payment window is opened with a 0 balance instead.
	 */
	WalletInfo balanceInfo;
	/**
	 * Order, pay and program-room codes share the same integer space as the handler's other MSG_
	 * constants and the publisher's event codes, so new codes must not collide with any of them.
	 */
	private static final int MSG_SUBMIT_ORDER_SUC = 102;
	private static final int MSG_SUBMIT_ORDER_FAIL = 103;
	private static final int MSG_PAY_SUC = 104;
	private static final int MSG_PAY_FAL = 105;
	private static final int MSG_PROGRAM_ROOM_SUC = 106;
	private static final int MSG_PROGRAM_ROOM_ERR = 107;
	private static final int MSG_PROGRAM_ROOM_DETAILS_SUC = 108;
	private static final int MSG_PROGRAM_ROOM_DETAILS_ERROR = 109;

	/**
	 * Red-packet codes: the entrance state shows or hides the red-packet frame, and a send success
	 * starts the balance query that leads to the payment window.
	 */
	private static final int MSG_RED_PACKET_ENTRANCE_STATE = 110;
	private static final int MSG_SEND_RED_PACKET_RANKING_SUC = 111;
	private static final int MSG_SEND_RED_PACKET_RANKING_FAIL = 112;
	private static final int MSG_SEND_RED_PACKET_SUC = 113;
	private static final int MSG_SEND_RED_PACKET_FAIl = 114;
	private static final int MSG_RED_PAY_SUC = 115;
	private static final int MSG_RED_PAY_FAIL = 116;

	// Activity栈中
	private MZAppBase mAppBase;
	/**
	 * Screen width and height from ScreenSizeUtils, read as [0] and [1] when doPraise starts the
	 * bubble animation.
	 */
	private int[] screenSize;

	// UI
	private RelativeLayout root;
	/**
	 * GL surface the publisher previews into. It is also the anchor view every showAtLocation call
	 * uses to place the overlay popup over the video.
	 */
	private GLSurfaceView mVideoView2;
	private ImageButton mBtnCamera;
	private ImageButton mBtnBeauty;
	private TextView mBtnShare;
	private ImageButton mBtnProduct;
	private ImageButton mBtnUpNew;
	private ImageButton mBtnPush;
	private FrameLayout mProductView;
	private LinearLayout mPromptFrame;
	private LinearLayout mGiftContainer;
	/**
	 * Shows the countdown images before publishing and is hidden for good when the countdown
	 * reaches 4.
	 */
	private ImageView mCountDownImage;
	private ViewGroup mOptBar;

	private BubbleView mBubbleView;

	private RelativeLayout mBuyRoot;

	private CircleImageView mHostHead;
	private ImageView mVip;
	private RelativeLayout mRlHostHead;
	private TextView mLiveLable;
	private TextView mLiveGogalNum;
	private TextView mFocusTag;
	private View mLiveInfoView;
	private LinearLayout mLiveTitleLayout;
	private TextView mTitleTextView;
	private TextView mLvbStateTextView;
	private TextView mClockTextView;
	private TextView mPraiseNumTextView;
	private TextView mPlayNumTextView;
	// 积分图标
	private LinearLayout mOrderNumLL;
	private TextView mOrderNumView;
	private ImageView mOrderIcon;
	/**
	 * Last productTotal from an order count reply. The handler stores it here and shows it in
	 * mOrderNumView when it is above zero.
	 */
	private int mOrderNum;

	// 红包
	private RelativeLayout mLvbRedPacketFrame;

	private LinearLayout mLvbRedPacketLayout;
	private TextView mLvbRedPacketType;
	private CountdownView mLvbRedPacket;
	private TextView mLvbRedPacketEntry;

	/**
	 * Set from the entrance-state reply. bindRedPacketData only shows a packet countdown in the
	 * header while this is true.
	 */
	private boolean isRedPacket;
	/**
	 * True while the order dialog is open. It keeps the bean and order replies from making
	 * mOrderNumLL visible underneath that dialog.
	 */
	private boolean isShowOrderInfo;

	private CheckedTextView mBtnDanmu;
	private DanmuPop mDanmuPop;
	private DanmuMgr mDanmuMgrAll;
	private DanmuMgr mDanmuMgrUp;
	private DanmuMgr mDanmuMgrDown;
	/**
	 * Chat display mode chosen in DanmuPop. 0 shows the message list; 1, 2 and 3 hide it and make
	 * showDanmu feed the up, down or all danmu manager.
	 */
	private int currentMode = 0;

	// im
	private PullToRefreshListView mListViewMsgItems;
	private View mImMsgView;
	private EditText mEditTextInputMsg;
	private TextView mButtonSendMsg;
	private ChatMsgListAdapter mChatAdapter;
	private List<TextMsg> mChatList;
	private InputMethodManager mInputKeyBoard;
	/**
	 * True between onShowKeyboard and onHideKeyboard. While it is set, product cards, prompts and
	 * the order label stay hidden.
	 */
	private boolean mShowKeyBoard;
	private TextView tvIMDisconnected;// IM断开连接提示

	private Bitmap bitmap;

	private ImageView mTalkImage;

	// red package
	private RedPackageInputView inputView;

	private RedPackageQueueView queueView;

	private RedPackageRankingView rankingView;

	// new comer Lvb
	private FrameLayout mFLayoutNewComer;
	private ImageView mNewComerZBOne;
	private ImageView mNewComerZBTwo;
	private ImageView mNewComerZBThree;
	private ImageView mNewComerGZOne;
	private ImageView mButtonNewComerNext;
	private ImageView mButtonNewComerFinish;
	/**
	 * Step of the newcomer guide. The next button moves it from ONE to TWO, and finish resets it
	 * to ONE.
	 */
	private String NEW_COMER_FLAG = "ONE";

	private DisplayMetrics mDisplayMetrics;
	private PromptView promptView;

	private HostPushAdWindow pushAdWindow;

	/**
	 * Flipped in onStart and again in onStop.
	 */
	private boolean isActive;

	/**
	 * Drives the start countdown. Its own task cancels it after tick 4, and onDestroy cancels it
	 * as well in case the screen closes earlier.
	 */
	private Timer mTimerCountDown = new Timer();
	/**
	 * Tick counter that only the countdown timer thread reads and writes. Each value is copied
	 * into a Bundle, so the handler never reads this field.
	 */
	private int countdown = 0;

	/**
	 * Read by the network receiver. While it is true, the mobile-data alert is never shown.
	 */
	private boolean isSure = false;
	/**
	 * Latched when the mobile-data alert is shown, so the alert appears once. Any later broadcast
	 * reporting another network state clears it and allows a new alert.
	 */
	private boolean isNetworkAvailable = false;

	/**
	 * Local list of red packets. A dispensed packet from a queue message is removed from it.
	 */
	private List<RedPacket> mImRedPackets = new ArrayList<>();

	// animation begin

	private Gift1Manager gift1Manager;
	private Gift4Manager gift4Manager;
	private Gift2Manager gift2Manager;
	private Gift3Manager gift3Manager;
	private Gift5Manager gift5Manager;
	// animation end

	// resource
	private LvbResource mResource;

	/**
	 * Screen-bright wake lock. It is acquired when publishing starts and released in onDestroy,
	 * but only if it is still held.
	 */
	private PowerManager.WakeLock mWakeLock;

	// push url
	private String mPushUrl;

	// start timer
	private Timer mLvbTimer;

	/**
	 * Praise, play and online counts. The heartbeat, the enter reply and IM enter and praise
	 * messages update them, and the overlay counters and close dialog read them.
	 */
	private int mPraiseNum;
	private int mOnlineNumber;
	private int mPlayNum;
	/**
	 * Elapsed live seconds. It is seeded from the first recorded video when continuing and
	 * advanced once a second by mLvbTimerTask. It stamps chat messages, comments and product show
	 * times.
	 */
	private int mSecond;

	private ScreenCaptureDialog mScreenCapturedialog;
	private SureScreenCaptureDialog mSureScreenCapturedialog;
	/**
	 * Local path or http URL of the product picture. A null value means no picture was chosen,
	 * which checkInput rejects.
	 */
	private String mCoverPath;

	/**
	 * Makes anchorExit run its exit steps once, even when an IM exit, a closed program and the
	 * close button all reach it.
	 */
	private boolean isExited;
	/**
	 * From the intent. True when resuming an earlier program: mSecond resumes from the first
	 * video, and past comments are loaded into the chat list.
	 */
	private boolean isContinue;
	/**
	 * True while the overlay controls are visible. doOptUi toggles it, and gift, buy and praise
	 * animations only play while it is set.
	 */
	private boolean mShowUI;
	// 商品
	private LvbConfigInfo configInfo;
	private LvbProductShowDialog mProductShowdialog;
	private ProductInfo mProductIm;
	private ImProductWidget mImProductWidget;

	// 直播覆盖层
	PopupWindow mOverVideoView;
	// 推流按钮上的红点
	private Badge mBadge;

	/**
	 * Close confirmation dialog. doCloseLvb builds a new one only when none is showing, and
	 * onDestroy dismisses it if it is still up.
	 */
	private TwoButtonAlertWindow window;

	private SlidingUpView mWidgetContainer;
	/**
	 * True while a sliding widget covers the screen. The overlay is dismissed for the widget, and
	 * this flag stops that dismiss from opening the close dialog.
	 */
	private boolean isSlidingShow;

	/**
	 * Serial of the red packet just created on the server. It is kept until the payment window
	 * pays for it.
	 */
	private String redPacketSn;

	/**
	 * Total amount of that packet, passed to the payment window with the serial.
	 */
	private double redPacketTotalMoney;

	/**
	 * Set before a deliberate finish, so the overlay's dismiss listener does not ask to close the
	 * broadcast while the activity is going away.
	 */
	private boolean isExitActivity;

	/**
	 * Copied from the program. 0 shows the tag label and the newcomer guide; 1 hides the product
	 * buttons and the order dialog tabs.
	 */
	private int liveType = 0;

	/**
	 * Keys of uploaded product pictures. showProductDialog clears it, and each upload result adds
	 * one key before submit reads the list.
	 */
	private ArrayList<String> mImagesNameList = new ArrayList<>();
	// 商店
	private ListView mSmallProduct;
	private LvbSmallProductAdapter mSmallAdapter;
	/**
	 * Whether a product attached to the program is also pushed to viewers. It is chosen by the
	 * dialog action used: a sale item or the publish-and-show button sets it.
	 */
	private boolean isShowProduct = false;
	/**
	 * When isShowProduct is false, this picks the toast text shown after a product is attached to
	 * the program.
	 */
	private boolean isRelate = false;
	ResizeRelativeLayout mPopUpRoot;
	/**
	 * Makes sure the clock and heartbeat tasks are scheduled once. A TimerTask that has already
	 * been scheduled throws if it is scheduled again.
	 */
	private boolean isHeartRun;

	// audio
	private SoundPoolHelper soundPoolHelper;

	// 展示商品
	private ImageView mShowProductOne, mShowProductTwo, mShowProductThree;
	/**
	 * Ids of products pushed to viewers, most recent last. After each push it holds no duplicates
	 * and at most three ids.
	 */
	private List<Long> mShowProductList = new ArrayList<Long>();
	/**
	 * True while a pushed product card is on screen. The delayed MSG_SHOW_PRODUCT_SUC clears it
	 * and removes the card.
	 */
	private boolean isShowProductSmall = false;
	/**
	 * Id of the last pushed product, redrawn when fresh program info arrives while a card is
	 * shown.
	 */
	private long showID;

	/**
	 * Network change receiver. onDestroy unregisters it only when it is set.
	 */
	private LvNetworkReceiver receiver;

	/**
	 * Reads the intent, binds this screen to the chat room, and creates the timers, wake lock and
	 * resource holder. initCreator then starts the preview and countdown. The login receiver
	 * registered last joins the IM group once a login broadcast arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenSize = ScreenSizeUtils.getScreenSize(getApplicationContext());
		/** 获得详细的显示 信息 */
		ScreenSizeUtils.getDisplayMetrics(getApplicationContext());
		soundPoolHelper = new SoundPoolHelper(this);
		// Marks that a broadcast is live in shared user params. onDestroy sets it back to false.
		UserParams.getInstance().setBoolean("intent.extra.living", true);
		// set data
		Bundle bundle = getIntent().getExtras();
		// The extras must carry the room and its program. A missing bundle or room throws here,
		// before any view exists.
		mProgramRoom = (ProgramRoom) bundle.getParcelable("lvbProgramRoom");
		mProgram = mProgramRoom.programInfo;
		liveType = mProgram.liveType;
		isContinue = getIntent().getExtras().getBoolean("isContinue");
		configInfo = (LvbConfigInfo) getIntent().getExtras().getParcelable("lvbConfig");
		setContentView(R.layout.activity_lvb, false);

		mVideoView2 = (GLSurfaceView) findViewById(R.id.lvb_video_view);
		mCountDownImage = (ImageView) findViewById(R.id.count_down);

		mAppBase = (MZAppBase) getApplication();
		mAppBase.finishCLVBActivities();

		mDisplayMetrics = getResources().getDisplayMetrics();
		// The shared chat room reports to this activity until onDestroy sets its callback and
		// listener to null.
		ImChatRoom.getIntance().setCallback(this);
		ImChatRoom.getIntance().setMessageListener(this);
		setIMConnListener();
		// timer
		mLvbTimer = new Timer(true);
		// screen always on
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
		// Kept for hideMsgIputKeyboard. The window starts with the soft keyboard hidden, and that
		// method checks this state.
		mInputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mResource = new LvbResource();
		// Heartbeat timer, a daemon like mLvbTimer. Its task is only scheduled once publishing has
		// succeeded.
		mHeartBeat = new Timer(true);

		mPushUrl = getIntent().getExtras().getString("push_url");

		// Counters start at zero. When continuing, mSecond resumes from the first recorded video's
		// vDuration, so a first video of 125 s makes the clock restart at 125.
		mPraiseNum = 0;
		mPlayNum = 0;
		mSecond = 0;
		if (isContinue) {
			if (ValidateHelper.isNotEmptyCollection(mProgram.videoList)) {
				mSecond = (int) mProgram.videoList.get(0).vDuration;
			}
		}
		// Preview and countdown start here. Publishing itself starts from the handler when the
		// countdown posts tick 4.
		initCreator();
		// join  IM login
		registerReceiver(loginReceiver, new IntentFilter("intent.receiver.login.success"));
	}

	/**
	 * Initializes the publisher, installs its event delegate, sets audio and video parameters,
	 * turns on denoise, starts the preview with smoothing level 5, and schedules the one-second
	 * countdown.
	 */
	private void initCreator() {
		LivePublisher.init(this);
		/**
		 * 设置直播推流回调函数
		 */
		LivePublisher.setDelegate(new LivePublisherDelegate() {
			@Override
			public void onEventCallback(int event, String msg) {
				// Events are forwarded only while the activity is showing and not being destroyed.
				// The event number becomes msg.what, so publisher codes are handled in the same
				// switch as the MSG_ constants.
				if (!isDestorying() && isShowing()) {
					Message message = new Message();
					message.what = event;
					message.obj = msg;
					mHandler.sendMessage(message);
				} else {
					Log.e("LVB", "LVB is destroyed");
				}
			}
		});

		/** 声音 */
		LivePublisher.setAudioParam(32000, 1);

		// Parameters come from the server config when it is given, otherwise from the Wi-Fi or
		// mobile preset. Config bitrate is passed unchanged, while a preset's kps is multiplied by
		// 1000, so a preset of 500 becomes 500000.
		VideoParam vp = null;
		if (configInfo != null) {
			vp = new VideoParam(configInfo.width, configInfo.height, configInfo.fps, (int) configInfo.bitrate);
		} else if (ValidateHelper.isWifiConnected(this)) {
			vp = Constant.VIDEO_PARAM_WIFI;
		} else {
			vp = Constant.VIDEO_PARAM_GPRS;
		}
		/** 视频1.分辨率 2.码率kbps 3.FPS 4.GOP */
		LivePublisher.setVideoParam(vp.width, vp.height, vp.fps, configInfo != null ? vp.kps : vp.kps * 1000, 2);
		/** 降噪 */
		LivePublisher.setDenoiseEnable(true);
		// Smoothing starts at 5, the same value initView stores as the beauty button's tag, so the
		// first tap on that button steps down to 4.
		LivePublisher.startPreview(mVideoView2, 1, true);
		// 设置美颜的值
		LivePublisher.setSmoothSkinLevel(5);
		// 做倒计时
		mTimerCountDown.schedule(new TimerTask() {
			@Override
			public void run() {
				// First tick comes 1 s after scheduling, then one per second. The ticks post 1, 2,
				// 3 and then 4. On the tick after 4 is reached, the timer cancels itself and posts
				// nothing. The work runs on the Timer thread, so the UI is only touched
				// through code 37.
				if (countdown >= 4) {
					mTimerCountDown.cancel();
					return;
				} else {
					countdown++;
				}
				Message msg = new Message();
				msg.what = MSG_COUNT_DOWN;
				Bundle bundle = new Bundle();
				bundle.putInt("countdown", countdown);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}, 1000, 1000);

	}

	/**
	 * Installs the forced-offline listener first, then joins the program's IM group. Both join
	 * results are only logged.
	 */
	private void joinGroup() {
		setIMUserStatusListener();
		ImChatRoom.getIntance().joinGroup(false, mProgram.groupId, new IImCallback() {
			@Override
			public void onSuccess(int type, Object obj) {
				Log.d("LVB", "IM 进入聊天室成功!  im join to group success!");
			}

			@Override
			public void onError(int type, int errCode, String msg) {
				Log.e("LVB", "IM 进入聊天室失败!  im join to group failed...");
			}
		});
	}

	/**
	 * On forced offline, shows a two-button dialog. Reconnect runs isLoginIm, which logs in and
	 * rejoins only when the IM manager reports it is not logged in.
	 */
	private void setIMUserStatusListener() {
		ImChatRoom.getIntance().setImUserStatusListener(new TIMUserStatusListener() {
			@Override
			public void onForceOffline() {
				Log.e("LVB", "直播中被踢出IM了...");
				final TwoButtonAlertWindow tba = new TwoButtonAlertWindow(LvbHostActivity.this);
				tba.setMessage("您的账号已在其他设备上登录");
				tba.setLeftBtn("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						tba.dismiss();
					}
				});
				tba.setRightBtnText("重连", new OnClickListener() {
					@Override
					public void onClick(View v) {
						isLoginIm();
						tba.dismiss();
					}
				});
				tba.show();
			}

			@Override
			public void onUserSigExpired() {
				Log.e("LVB", "用户凭证过期...");
			}
		});
	}

	/**
	 * Shows or hides the disconnected banner. The banner is null until initView runs, so events
	 * before the overlay exists are ignored.
	 */
	private void setIMConnListener() {
		ImChatRoom.getIntance().setIMConnListener(new TIMConnListener() {
			@Override
			public void onConnected() {
				if (tvIMDisconnected != null) {
					tvIMDisconnected.setVisibility(View.GONE);
				}

			}

			@Override
			public void onDisconnected(int i, String s) {
				if (tvIMDisconnected != null) {
					tvIMDisconnected.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onWifiNeedAuth(String s) {
			}
		});
	}

	/**
	 * Product tapped in the side list: pushes its id to viewers over IM and records the show time
	 * at the current mSecond.
	 */
	@Override
	public void SmallProductOnClick(ProductInfo productInfo) {
		ImChatRoom.getIntance().sendProduct(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(),
				productInfo.productId);
		saveShowProductTime(productInfo);

	}

	/**
	 * Clock task. It increments mSecond on the timer thread and asks the handler to redraw the
	 * clock. It is scheduled at 0 ms with a 1000 ms period once publishing succeeds.
	 */
	private TimerTask mLvbTimerTask = new TimerTask() {
		@Override
		public void run() {
			++mSecond;
			mHandler.sendEmptyMessage(MSG_TIMER_TASK);
		}
	};

	// 心跳
	private Timer mHeartBeat;
	/**
	 * Runs every 5 s after a first 5 s delay. It reports the program to the server and posts the
	 * reply so the handler can refresh play and praise counts. Failures are dropped, so the counts
	 * just keep their last values.
	 */
	private TimerTask mHeartBeatTask = new TimerTask() {
		@Override
		public void run() {
			if (mProgram != null) {
				SendHeartBeatReq req = new SendHeartBeatReq();
				req.programId = mProgram.programId;
				CmdConnector.sendRequest(CmdCommand.CMD_SEND_HEART_BEAT, req, SendHeartBeatRsp.class, new CmdCallback() {
					@Override
					public void onSuccess(BaseResponse data) {
						Message msg = new Message();
						msg.what = MSG_HEART_BEAT;
						msg.obj = data;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onError(int error, String msg) {
					}
				});
			}
		}
	};

	/**
	 * Main-thread dispatcher for every posted code. Publisher events arrive with their own
	 * numbers. IM messages, server replies, the countdown and clock timers, and delayed self-posts
	 * such as the bean poll and card removals arrive with the MSG_ codes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EnterLiveProgramRsp data;
			switch (msg.what) {
				case MSG_START:
					mWakeLock.acquire();
					break;
				case MSG_TIMER_TASK: // 更新直播计时
					if (mClockTextView != null) {
						// mSecond counts seconds, while getClockString takes milliseconds, hence
						// the factor of 1000.
						mClockTextView.setText(TimeFormatUtils.getClockString(mSecond * 1000));
					}
					break;
				// Publisher capture event: decodes the file at mCoverPath, closes the capture
				// dialog and shows the confirm dialog with the bitmap. An existing confirm dialog
				// is reused; otherwise a new one is built.
				case 2102: { // 推流截屏
					Log.i("LVB", "截图: " + (String) msg.obj);
					bitmap = decodeUriAsBitmap(Uri.parse("file://" + mCoverPath));
					if (bitmap != null) {
						Log.d("LVB", "位图不为空");
						mScreenCapturedialog.dismiss();
						if (mSureScreenCapturedialog != null) {
							Log.d("LVB", "跳转到确认界面");
							mSureScreenCapturedialog.show();
							mSureScreenCapturedialog.image.setImageBitmap(bitmap);
						} else {
							Log.d("LVB", "跳转到确认界面2");
							showSureScreenCapture();
						}
					} else {
						Log.d("LVB", "位图为空");
					}
					break;
				}
				case MSG_HEART_BEAT:// 心跳返回
					if (msg.obj != null) {
						// Heartbeat numbers replace the local counts outright. When the play
						// counter view exists, the online count used by the close dialog is set to
						// the play count.
						SendHeartBeatRsp heartBeat = (SendHeartBeatRsp) msg.obj;
						mPlayNum = heartBeat.playNum;
						mOnlineNumber = heartBeat.memberNum;
						mPraiseNum = heartBeat.praiseNum;
						if (mPlayNumTextView != null) {
							mPlayNumTextView.setText(String.valueOf(mPlayNum));
							mOnlineNumber = mPlayNum;
						}

						if (mPraiseNumTextView != null) {
							mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
						}
					}
					break;
				// First success reports the host's entry and starts the clock and heartbeat. Later
				// successes skip the scheduling, because isHeartRun is already set.
				case NodeMediaSDK.PUBLISH_STREAM_SUCC://  视频发布成功
					Log.d("LVB", "视频发布成功: " + (String) msg.obj);
					reportAllAndSever();
					if (!isHeartRun) {
						isHeartRun = true;
						mLvbTimer.schedule(mLvbTimerTask, 0, 1000);
						mHeartBeat.schedule(mHeartBeatTask, 5000, 5000);
					}
					break;
				case NodeMediaSDK.PUBLISH_STREAM_FAIL://  视频发布失败
					Log.i("LVB", "视频发布失败: " + (String) msg.obj);
					// A failed publish leaves only the end-broadcast dialog.
					showSureCloseVideo();
					break;
				case NodeMediaSDK.PUBLISH_STREAM_BEGIN://  视频发布开始
					Log.d("LVB", "正在发布视频: " + (String) msg.obj);
					// The begin event builds the overlay. showVideoOverView does nothing when an
					// overlay is already showing.
					showVideoOverView();
					break;
				case NodeMediaSDK.PUBLISH_STREAM_ERROR://  视频发布中断
					Log.e("LVB", "网络异常,发布中断: " + (String) msg.obj);
					// An interruption offers the end dialog only when this is not a continued
					// program.
					if (!isContinue) {
						isContinue = false;
						showSureCloseVideo();
					}
					break;
				case NodeMediaSDK.PUBLISH_STREAM_FINISH://  视频发布结束
					Log.d("LVB", "视频发布结束: " + (String) msg.obj);
					break;
				case NodeMediaSDK.PUBLISH_STREAM_MIC_OFF:
					Log.i("LVB", "麦克风静音: " + (String) msg.obj);
					break;
				case NodeMediaSDK.PUBLISH_STREAM_MIC_ON:
					Log.i("LVB", "麦克风恢复: " + (String) msg.obj);
					break;
				case NodeMediaSDK.PUBLISH_STREAM_CAMERA_ON:
					Log.i("LVB", "摄像头传输打开: " + (String) msg.obj);
					break;
				// Maps each countdown tick to its image. At tick 4 the image is hidden, the screen
				// is kept on and publishing to mPushUrl starts.
				case MSG_COUNT_DOWN: { // 开播倒计时
					Bundle bundle = msg.getData();
					int countdown = bundle.getInt("countdown");
					switch (countdown) {
						case 0:
							mCountDownImage.setImageResource(R.drawable.icon_countdown_3);
							break;
						case 1:
							mCountDownImage.setImageResource(R.drawable.icon_countdown_2);
							break;
						case 2:
							mCountDownImage.setImageResource(R.drawable.icon_countdown_1);
							break;
						case 3:
							mCountDownImage.setImageResource(R.drawable.icon_countdown_go);
							break;
						case 4:
							mCountDownImage.setVisibility(View.GONE);
							// 倒计时结束开始推流
							mWakeLock.acquire();
							LivePublisher.startPublish(mPushUrl);
							break;
					}
					break;
				}
				case MSG_ENTER_SUC:
					data = (EnterLiveProgramRsp) msg.obj;
					if (data != null) {
						// The enter reply sets both counters. The text views are only written once
						// the overlay popup exists.
						mPraiseNum = data.praiseNum;
						mPlayNum = data.playNum;
						if (mOverVideoView != null) {
							mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
							mPlayNumTextView.setText(String.valueOf(mPlayNum));
							mOnlineNumber = mPlayNum;
						}
					}
					break;
				case MSG_PRAISE_SUC:
					if (mOverVideoView != null) {
						// Posted as an empty message, so arg1 is 0 and the max keeps the count
						// processCustomMsg already raised; for example 12 stays 12.
						mPraiseNum = Math.max(msg.arg1, mPraiseNum);
						doPraise();
					}
					break;
				case MSG_REFRESH_CHAT:
					if (mOverVideoView != null) {
						// Each text or gift message is appended to the chat list. Every type
						// except mute and unmute notices is also sent to danmu.
						mChatList.add((TextMsg) msg.obj);
						mListViewMsgItems.scrollToBottom();
						// 禁言、解禁消息不显示弹幕
						TextMsg tm = (TextMsg) msg.obj;
						if (tm.type != TextMsg.TYPE_MUTE && tm.type != TextMsg.TYPE_MUTE_DELETE) {
							showDanmu((TextMsg) msg.obj);
						}
						if (tm.type == TextMsg.TYPE_GIFT) {
							if (mShowUI) {
								// The gift type picks the animation: types 3 and 4 share
								// gift2Manager, and continuous gifts go to the combo animation.
								// While controls are hidden, no gift animation runs, but the
								// message stays in the chat.
								GiftInfo giftInfo = CmdParser.fromJsonObject(tm.getData(), GiftInfo.class);
								switch (giftInfo.getGiftType()) {
									case VirtualGift.TYPE_NORMAL:
										gift1Manager.addGift(tm);
										break;
									case 1:
										gift3Manager.addGift(tm);
										break;
									case 2:
										gift4Manager.addGift(tm);
										break;
									case 3:
										gift2Manager.addGift(tm);
										break;
									case 4:
										gift2Manager.addGift(tm);
										break;
									case 5:
										gift5Manager.addGift(tm);
										break;
									case VirtualGift.TYPE_CONTINOE:
										sendContinueGift(tm);
										break;
								}
							}
						}
					}
					break;
				case MSG_USER_CHANGE: {
					// Only enter and exit group messages are acted on. arg1 is 1 for enter, and
					// for exits arg2 carries the creator flag.
					CustomerMsg imMsg = (CustomerMsg) msg.obj;
					int msgType = imMsg.getMsgType();
					if (msgType == CustomerMsg.TYPE_ENTER_GROUP || msgType == CustomerMsg.TYPE_EXIT_GROUP) {
						String name = imMsg.getName();
						long id = imMsg.getUserId();
						UserInfo user = new UserInfo();
						user.userId = id;
						user.userName = name;
						if (msg.arg1 == 1) {
							EnterObj enterObj;
							String headImg = null;
							enterObj = CmdParser.fromJsonObject(imMsg.getData(), EnterObj.class);
							if (enterObj != null) {
								headImg = enterObj.head;
								// Counts from enter messages only raise the local values. With 42
								// shown, a message carrying playNum 40 leaves 42, and one carrying
								// 45 shows 45.
								if (enterObj.playNum > mPlayNum) {
									mPlayNum = enterObj.playNum;
								}
								if (enterObj.praiseNum > mPraiseNum) {
									mPraiseNum = enterObj.praiseNum;
								}
							}
							user.headPic = headImg;
							if (mPlayNumTextView != null) {
								mPlayNumTextView.setText(String.valueOf(mPlayNum));
								mOnlineNumber = mPlayNum;
							}
							if (mPraiseNumTextView != null) {
								mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
							}
							addEnterPromptAnim(name, true, -1);

							// Builds an entry chat line stamped with the current live second and
							// the user's data as JSON.
							TextMsg textMsg = new TextMsg(user.userId, user.headPic, user.userName, "进入直播间", mSecond, user.vip,
									user.vipFrom, TextMsg.TYPE_ENTRY, CmdParser.toJsonObject(user));

							if (mChatList != null) {
								mChatList.add(textMsg);
								mListViewMsgItems.scrollToBottom();
							}
						} else {
							if (msg.arg2 == 1) { // 主播退出，直播已经结束
								anchorExit();
							}
						}
					}
					break;
				}
				case MSG_IM_PRODUCT:
					// Shows the pushed card, then moves its id to the end of mShowProductList,
					// dropping the oldest once three are held. With [5,7,9], pushing 7 gives
					// [5,9,7]; pushing 11 drops 5 and gives [7,9,11].
					isShowProductSmall = true;
					showImProduct((Long) msg.obj);
					showID = (Long) msg.obj;
					for (int i = 0; i < mShowProductList.size(); i++) {
						if (mShowProductList.get(i).longValue() == ((Long) msg.obj).longValue()) {
							mShowProductList.remove(i);
						}
					}
					// 最多保留三件展示商品
					if (mShowProductList.size() >= 3) {
						mShowProductList.remove(0);
					}
					mShowProductList.add((Long) msg.obj);
					break;
				case MSG_SHOW_PRODUCT_SUC:
					// 展示的商品到时移除
					if (isShowProductSmall) {
						isShowProductSmall = false;
						if (mProductView != null) {
							mProductView.removeAllViews();
						}
					}
					break;
				case MSG_CHANGE_FOLLOW_SUC:
					// 给IM发送关注的成功
					ImChatRoom.getIntance().sendFollow(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(),
							mProgram.user.userId);
					mFocusTag.setVisibility(View.GONE);
					break;
				case MSG_FOLLOW_SUC: {
					CustomerMsg userInfo = (CustomerMsg) msg.obj;
					// A viewer followed: shows the follow prompt and adds a follow line to the
					// chat.
					String username = userInfo.getName();
					addEnterPromptAnim(username, false, -1);
					TextMsg followMsg = new TextMsg(userInfo.getUserId(), userInfo.getUrl(), userInfo.getName(), "关注了主播", mSecond,
							userInfo.getVip(), userInfo.getVipFrom(), TextMsg.TYPE_FOLLOW, CmdParser.toJsonObject(new UserInfo()));
					if (mChatList != null) {
						mChatList.add(followMsg);
						mListViewMsgItems.scrollToBottom();
					}
					break;
				}
				case MSG_PROMPT_SUC:
					addExitPromptAnim();
					break;
				case MSG_REMOVE_BUY:
					if (mBuyRoot != null) {
						mBuyRoot.removeAllViews();
					}
					break;
				case MSG_IM_PRODUCT_BUY: {
					// A purchase notice goes into the chat and, while controls are shown, into a
					// buy card that MSG_REMOVE_BUY clears after 4.5 s.
					CustomerMsg buyMsg = (CustomerMsg) msg.obj;
					TextMsg textMsg = new TextMsg(buyMsg.getUserId(), buyMsg.getUrl(), buyMsg.getName(), "购买了", mSecond, 0, 0, TextMsg.TYPE_BOUGHT, buyMsg.getData());
					if (mChatList != null) {
						mChatList.add(textMsg);
						mListViewMsgItems.scrollToBottom();
					}
					if (mShowUI) {
						addBuyAnim(buyMsg);
					}
					break;
				}
				case MSG_IM_SHARED: {
					CustomerMsg ctm = (CustomerMsg) msg.obj;
					addEnterPromptAnim(ctm.getName(), false, 0);
					TextMsg shareMsg = new TextMsg(ctm.getUserId(), ctm.getUrl(), ctm.getName(), "分享了直播间链接", mSecond, ctm.getVip(),
							ctm.getVipFrom(), TextMsg.TYPE_SHARE);
					if (mChatList != null) {
						mChatList.add(shareMsg);
						mListViewMsgItems.scrollToBottom();
					}
					break;
				}
				case MSG_IM_PRAISED: {
					CustomerMsg cm = (CustomerMsg) msg.obj;
					addEnterPromptAnim(cm.getName(), false, 1);
					TextMsg praisedMsg = new TextMsg(cm.getUserId(), cm.getUrl(), cm.getName(), "点亮了", mSecond, cm.getVip(), cm.getVipFrom(), TextMsg.TYPE_FRIST_PRAISE);
					if (mChatList != null) {
						mChatList.add(praisedMsg);
						mListViewMsgItems.scrollToBottom();
					}
					break;
				}
				case MSG_SHOW_CHAT_LIST:
					// ListView 滚动到底部
					if (currentMode == 0) {
						mListViewMsgItems.setVisibility(View.VISIBLE);
						mListViewMsgItems.scrollToBottom();
					}
					break;
				case MSG_QUERY_PROGRAM_SUC: {
					// Reply to getProgramInfo without the timer flag. A shown product card is
					// redrawn from the fresh product list. Otherwise a program that is not online
					// ends the broadcast, and an online one exits with a network toast.
					ProgramInfo pInfo = (ProgramInfo) msg.obj;
					if (pInfo != null) {
						mProgram = pInfo;
						if (isShowProductSmall) {
							showImProduct(showID);
						} else if (pInfo.state != ProgramInfo.PROGRAM_STATE_ONLINE) {
							anchorExit();
						} else {
							getToastTip().showToast(R.string.network_error_exit);
							isExitActivity = true;
							finish();
						}
					}
					break;
				}
				case MSG_QUERY_PROGRAM_ERR:
					getToastTip().showToast(R.string.network_error_exit);
					isExitActivity = true;
					finish();
					break;
				case MSG_QUERY_PROGRAM_STATE_SUC: {
					// Timer variant of the reply. A program that is not online ends the broadcast;
					// otherwise a dialog offers to finish the activity.
					final ProgramInfo pip = (ProgramInfo) msg.obj;
					if (pip != null && pip.state != ProgramInfo.PROGRAM_STATE_ONLINE) {
						getToastTip().showToast("直播已结束");
						anchorExit();
					} else {
						TwoButtonAlertWindow tbaw = new TwoButtonAlertWindow(LvbHostActivity.this);
						tbaw.setShowTitle(false);
						tbaw.setMessage("网络异常，请退出重新打开");
						tbaw.setRightBtnText("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								isExitActivity = true;
								finish();
							}
						}).setLeftBtn("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
					}
					break;
				}
				case MSG_ADD_PRODUCT_SUC: { // 新建商品成功后关联到直播
					// New product created: it is attached to this program next, and the loading
					// dialog stays up until that reply.
					ProductInfo productInfo = (ProductInfo) msg.obj;
					AddProductToProgram(productInfo);
					break;
				}
				case MSG_ADD_PRODUCT_FAIL: // 新建商品失败
					getProgressTip().dismissLoadingDialog();
					getToastTip().showToast(R.string.err_add_product_fail);
					break;
				case MSG_ADD_PRODUCT_TO_PROGRAM_SUC: { // 上架商品成功
					// Attach succeeded: closes the product dialog, toggles the overlay with
					// doOptUi and appends the product to the side list. With isShowProduct set,
					// the product is also pushed to viewers with its show time.
					mProductShowdialog.dismiss();
					doOptUi();
					ProductInfo Info = (ProductInfo) msg.obj;
					changeShowProductList(Info);
					if (isShowProduct) {
						getProgressTip().dismissLoadingDialog();
						getToastTip().showToast(R.string.show_program_suc);
						ImChatRoom.getIntance().sendProduct(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(),
								Info.productId);
						saveShowProductTime(Info);
					} else if (isRelate) {
						getProgressTip().dismissLoadingDialog();
						getToastTip().showToast(R.string.add_product_to_program_suc);
					} else {
						getProgressTip().dismissLoadingDialog();
						getToastTip().showToast(R.string.err_add_product_suc);
					}
					break;
				}

				case MSG_ADD_PRODUCT_TO_PROGRAM_FAIL:// 上架商品失败
					getProgressTip().dismissLoadingDialog();
					if (isShowProduct) {
						getToastTip().showToast(R.string.show_program_fail);
					} else if (isRelate) {
						getToastTip().showToast(R.string.add_product_to_program_fail);
					} else {
						getToastTip().showToast(R.string.err_add_product_fail);
					}

					break;
				case MSG_SHOW_INPUT:
					onShowKeyboard();
					break;
				case MSG_CLOSE_INPUT:
					onHideKeyboard();
					break;
				case MSG_UPLOAD_IMAGE:// 图片上传七牛后返回图片名字
					Log.d("LVB", "上传七牛后 放回的key===" + msg.obj.toString());
					// uploadImgs sends only mCoverPath, so each upload result leads straight to
					// submit with a single picture key.
					mImagesNameList.add(msg.obj.toString());
					submit();
					break;
				case MSG_REFRESH_MSG_SUC: { // 历史评论
					mListViewMsgItems.onRefreshComplete();
					// The page arrives newest first and is reversed; for example [a,b,c] becomes
					// [c,b,a]. It is then put ahead of the current chat, so older pages stack
					// above. mPage only advances after a non-empty page.
					List<CommentEntity> msgs = (List) msg.obj;
					if (ValidateHelper.isNotEmptyCollection(msgs)) {
						mPage++;
						List<TextMsg> messages = new ArrayList<>();
						for (int i = 0; i < msgs.size(); i++) {
							CommentEntity ce = msgs.get(i);
							GiftInfo giftInfo = new GiftInfo();
							giftInfo.setGiftName(ce.getProductName());
							giftInfo.setGiftCount(ce.getProductCount());
							int messageType = TextMsg.TYPE_TEXT;
							// messageType 0 is text and 1 is a gift; any other value stays text.
							if (ce.getMessageType().longValue() == 0L) {
								messageType = TextMsg.TYPE_TEXT;
							} else if (ce.getMessageType().longValue() == 1L) {
								messageType = TextMsg.TYPE_GIFT;
							}
							TextMsg textMsg = new TextMsg(ce.user.userId, ce.user.headPic, ce.user.userName, ce.content, ce.createTime,
									ce.user.vip, ce.user.vipFrom, messageType, CmdParser.toJsonObject(giftInfo));
							if (i == 0) {
								messages.add(textMsg);
							} else {
								messages.add(0, textMsg);
							}
						}
						if (mChatList != null) {
							mChatList.addAll(0, messages);
							mChatAdapter.notifyDataSetChanged();
						}
					}
					break;
				}
				case MSG_REFRESH_MSG_FAL:
					mListViewMsgItems.onRefreshComplete();
					break;
				case MSG_GET_MEMBER_AND_PARISE_SUC: // 退出直播，显示直播结果
					// Final counts from getProgMemberAndPra: arg1 is the member count, stored as
					// the play count, and arg2 is the praise count. The result screen opens and
					// this activity finishes.
					mProgram.praiseNum = msg.arg2;
					mProgram.playNum = msg.arg1;
					ActivityHelper.showLiveResult(LvbHostActivity.this, true, mSecond, mProgram, true);
					finish();
					break;
				case MSG_GET_MEMBER_AND_PARISE_FAL:
					// When the final count request fails, the local counts are used for the result
					// screen instead.
					mProgram.praiseNum = mPraiseNum;
					mProgram.playNum = mPlayNum;
					ActivityHelper.showLiveResult(LvbHostActivity.this, true, mSecond, mProgram, true);
					finish();
					break;
				case MSG_GET_ORDER_NUM_SUC: { // 订单数
					// The reply's productTotal is shown when positive, controls are up and the
					// keyboard is down. Either outcome schedules message 49, the bean total
					// request, 3 minutes later.
					GetProductOrderNumRsp orderRsp = (GetProductOrderNumRsp) msg.obj;
					int productTotal = orderRsp.productTotal;
					mOrderNum = productTotal;
					if (mShowUI && !mShowKeyBoard && productTotal > 0) {
						mOrderNumView.setText(getString(R.string.lvb_roder_num, String.valueOf(productTotal)));
						if (!isShowOrderInfo) {
							mOrderNumLL.setVisibility(View.VISIBLE);
						}
					}
					mHandler.sendEmptyMessageDelayed(49, 3 * 60 * 1000);
					break;
				}
				case MSG_GET_ORDER_NUM_FAIL:
					mHandler.sendEmptyMessageDelayed(49, 3 * 60 * 1000);
					break;
				case MSG_RED_PACKET_ENTRANCE_STATE:// 红包入口状态
					// obj is a boxed int. 1 shows the red-packet frame and allows packet
					// countdowns; any other value hides the frame and disables them.
					int redPackeEntrance = (int) msg.obj;
					isRedPacket = (redPackeEntrance == 1);
					if (redPackeEntrance == 1) {
						mLvbRedPacketFrame.setVisibility(View.VISIBLE);
					} else {
						mLvbRedPacketFrame.setVisibility(View.GONE);
					}
					break;
				case MSG_SEND_RED_PACKET_SUC: { // 发送直播间红包成功，查询余额后支付
					// Packet created on the server: its serial and total are kept, then the
					// balance is queried. The balance case opens the payment window.
					inputView.dismissPopu();
					SendRedPackageRes res_send = (SendRedPackageRes) msg.obj;
					RedPacket redPacket = res_send.redPacket;
					redPacketSn = redPacket.sn;
					redPacketTotalMoney = redPacket.totalMoney;
					checkUserBalance();
					break;
				}
				case MSG_SEND_RED_PACKET_FAIl:// 发送直播间红包失败
					ToastUtils.showNormalToast(LvbHostActivity.this, msg.obj.toString());
					break;
				case MSG_RED_PAY_SUC:
					ToastUtils.showNormalToast(LvbHostActivity.this, "");
					break;
				// Success and failure both reach initWallet. On failure, balanceInfo keeps its
				// last value or stays null.
				case MSG_GET_BALANCE_SUC: {
					balanceInfo = (WalletInfo) msg.obj;
					initWallet();
				}
				break;
				case MSG_GET_BALANCE_FAL: {
					initWallet();
					Log.d("LVB", "MSG_GET_BALANCE_FAL");
				}
				break;
				case MSG_IM_RED_PACKET_QUEUE: {
					// A dispensed packet opens the grab countdown window as the host. The first
					// packet still queued, if any, drives the header countdown.
					JsonObject jsonObject = ((CustomerMsg) msg.obj).getData();
					RedPacketQueueRsp object = CmdParser.fromJsonObject(jsonObject, RedPacketQueueRsp.class);
					RedPacket redNowRed = object.dispenseRedPacket;
					List<RedPacket> redPackets = object.redPacketQueue;
					// 分发
					if (redNowRed != null) {
						mImRedPackets.remove(redNowRed);
						RedPacketCountDownWindow mCatchRedPacketActivity = new RedPacketCountDownWindow(LvbHostActivity.this, redNowRed,
								mProgram.user, true);
						mCatchRedPacketActivity.onCreate();
					}
					if (redPackets != null && redPackets.size() > 0) {
						bindRedPacketData(redPackets.get(0));
					}
					break;
				}
				case MSG_IM_RED_PACKET_NEW: {
					// A newly added packet restarts the header countdown through
					// bindRedPacketData.
					JsonObject jsonObject = ((CustomerMsg) msg.obj).getData();
					RedPacketNewRsp newRsp = CmdParser.fromJsonObject(jsonObject, RedPacketNewRsp.class);
					RedPacket redPacket = newRsp.addNewRedPacket;
					if (redPacket != null) {
						bindRedPacketData(redPacket);
					}
					break;
				}
				case MSG_IM_PUSH_AD_PUBLISH: { //主播推荐更新
					// Recommendation updated: stores the new picture and URL and sets empty badge
					// text on the push button.
					JsonObject jsonObject = ((CustomerMsg) msg.obj).getData();
					UpdateRecommendReq recommend = CmdParser.fromJsonObject(jsonObject, UpdateRecommendReq.class);
					mProgramRoom.recommendPic = recommend.recommendPic;
					mProgramRoom.recommendUrl = recommend.recommendUrl;
					mBadge.setBadgeText("");
					break;
				}
				case MSG_IM_PUSH_AD_DELETE: //主播关闭推荐
					// Recommendation removed: clears picture and URL and hides the badge.
					// doVisibilityView later restores the badge only when a picture is set.
					mProgramRoom.recommendPic = null;
					mProgramRoom.recommendUrl = null;
					mBadge.hide(false);
					break;

				case MSG_BEAN_BONTRIBUTE_SUC://获取到H豆总数
					// A positive bean total replaces the order label text, but only while controls
					// are shown and the keyboard is down.
					long totalBean = (long) msg.obj;
					if (mShowUI && !mShowKeyBoard) {
						if (totalBean > 0) {
							mOrderNumView.setText(getString(R.string.gogal_bean) + "  " + totalBean);
							if (!isShowOrderInfo) {
								mOrderNumLL.setVisibility(View.VISIBLE);
							}
						}
					}
					// 60 leads to 49 after 3 minutes, 49 requests, and the reply posts 60 again.
					// This forms a 3-minute poll of the bean total. A failed request posts 61,
					// which no case here handles, so that poll stops. Each reply replaces the
					// pending 49, so one poll runs, and none is set once the screen is destroyed.
					mHandler.removeMessages(49);
					if (!isDestroyed()) {
						mHandler.sendEmptyMessageDelayed(49, 3 * 60 * 1000);
					}
					break;
				case 49:
					// Requests the bean total for the room owner. Its reply arrives as the bean
					// success code handled above.
					getBeanBontributeList(mProgramRoom.userId);
					break;
				case MSG_IM_BUYING_NEW: {
					// Someone is going to buy: shows the buying prompt and adds a chat line.
					CustomerMsg buying = (CustomerMsg) msg.obj;
					addEnterPromptAnim(buying.getName(), false, -9);
					TextMsg buyingMsg = new TextMsg(buying.getUserId(), buying.getUrl(), buying.getName(), "正在去购买", mSecond, buying.getVip(),
							buying.getVipFrom(), TextMsg.TYPE_BUY);
					if (mChatList != null) {
						mChatList.add(buyingMsg);
						mListViewMsgItems.scrollToBottom();
					}
					break;
				}
			}
		}
	};

	/**
	 * 通知服务器主播进入直播间，获取点赞数和观看数
	 */
	private void reportAllAndSever() {

		// isAnchor 1 marks this as the host's entry. Only the success reply is used, and it sets
		// the counters.
		EnterLiveProgramReq req = new EnterLiveProgramReq();
		req.programId = mProgram.programId;
		req.isAnchor = 1;
		CmdConnector.sendRequest(CmdCommand.CMD_ENTER_LIVE_PROGRAM, req, EnterLiveProgramRsp.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				Message msg = new Message();
				msg.what = MSG_ENTER_SUC;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(int error, String msg) {
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Registered in onCreate for the login-success action. It logs into IM first when needed and
	 * joins the program group on success; when already logged in, it joins directly.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("LVB", "onReceive:" + intent.getAction());
			if (intent.getAction().equalsIgnoreCase("intent.receiver.login.success")) {// 登陆成功
				if (!ImManager.getIntance().loginSuccess()) {
					Log.d("LVB", "onReceive:  login -> false");
					ImManager.getIntance().login(new TIMCallBack() {
						@Override
						public void onSuccess() {
							joinGroup();
						}

						@Override
						public void onError(int arg0, String arg1) {
							Log.e("LVB", "IM登录失败!  im login failed...");
						}
					});
				} else {
					joinGroup();
				}
			}
		}
	};

	private DanmuPop.OnDanmuChangedListener danmuChangedListener = new DanmuPop.OnDanmuChangedListener() {
		@Override
		public void onChanged(int type) {
			// currentMode also decides which danmu manager showDanmu writes to, and whether
			// doVisibilityView shows the list or the danmu.
			currentMode = type;
			// 0 为消息列表模式，其余为弹幕模式
			if (type == 0) {
				mBtnDanmu.setChecked(false);
				mListViewMsgItems.setVisibility(View.VISIBLE);
				setDanmuVisibility(false);
			} else {
				mBtnDanmu.setChecked(true);
				mListViewMsgItems.setVisibility(View.INVISIBLE);
				setDanmuVisibility(true);
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		isActive = !isActive;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The danmu managers exist only after initView, so all three are checked together before
		// resuming.
		if ((mDanmuMgrAll != null) && (mDanmuMgrUp != null) && (mDanmuMgrDown != null)) {
			mDanmuMgrAll.resume();
			mDanmuMgrUp.resume();
			mDanmuMgrDown.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A sliding widget is dismissed when the activity pauses, so it is not left up in the
		// background.
		if (mWidgetContainer != null) {
			mWidgetContainer.dismiss();
		}
		if ((mDanmuMgrAll != null) && (mDanmuMgrUp != null) && (mDanmuMgrDown != null)) {
			mDanmuMgrAll.pause();
			mDanmuMgrUp.pause();
			mDanmuMgrDown.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActive = !isActive;
	}

	/**
	 * Teardown order: sound, danmu managers, the three timers, the pending bean poll, the wake
	 * lock, the overlay, the publisher, the live flag, receivers, the chat room binding, then the
	 * close dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPoolHelper.release();
		if ((mDanmuMgrAll != null) && (mDanmuMgrUp != null) && (mDanmuMgrDown != null)) {
			mDanmuMgrAll.destroy();
			mDanmuMgrAll = null;
			mDanmuMgrUp.destroy();
			mDanmuMgrUp = null;
			mDanmuMgrDown.destroy();
			mDanmuMgrDown = null;
		}
		if (mHeartBeat != null) {
			mHeartBeat.cancel();
		}
		mLvbTimer.cancel();
		mTimerCountDown.cancel();
		// Removes the pending bean poll so it cannot fire after teardown and start another
		// request.
		mHandler.removeMessages(49);
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		if (mOverVideoView != null) {
			mOverVideoView.dismiss();
		}
		LivePublisher.stopPreview();
		LivePublisher.stopPublish();
		UserParams.getInstance().setBoolean("intent.extra.living", false);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
		// The shared chat room lets go of this screen, set as its callback and listener in onCreate.
		ImChatRoom.getIntance().setCallback(null);
		ImChatRoom.getIntance().setMessageListener(null);

		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	/**
	 * 判断新特性
	 */
	private boolean checkNewFeature(String flag) {
		// Returns true the first time a flag is asked for under the current version code and
		// stores it. The key is the flag followed by the version code, so the newcomer guide shows
		// once per installed version.
		DataKeeper dataKeeper = new DataKeeper(LvbHostActivity.this);
		int versionCode = AppInfoUtils.getAppVersionCode(LvbHostActivity.this);
		String clearKey = flag + versionCode;
		boolean NEW_FEATURE = true;
		if (!dataKeeper.getBool(clearKey)) {
			dataKeeper.saveBool(clearKey, true).commit();
			NEW_FEATURE = true;
		} else {
			NEW_FEATURE = false;
		}
		return NEW_FEATURE;
	}

	/**
	 * Handles taps from the overlay controls that initView registered with this listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.host_head:
				showUserInfo(mProgram.user);
				break;
			case R.id.live_focus:
				MobclickAgent.onEvent(this, "a_live_follow");
				changeFollow();
				break;
			case R.id.lvb_topbar_close:
				// Dismissing the overlay fires its dismiss listener, which opens the close
				// confirmation unless a sliding widget or an exit is under way.
				if (mOverVideoView != null) {
					mOverVideoView.dismiss();
				}
				break;
			case R.id.lvb_topbar_share:
				MobclickAgent.onEvent(this, "a_anchorlive_share");
				onLiveShare(mProgram);
				break;
			case R.id.lvb_btn_product:
				MobclickAgent.onEvent(this, "a_live_goods");
				doClickProductBtn();
				break;
			case R.id.lvb_order: // 显示直播商品订单信息
				showProductOrderInfo();
				break;
			case R.id.lvb_topbar_danmu:
				mDanmuPop.show();
				break;
			case R.id.lvb_send_msg:
				// Sends the typed text, then swaps the input bar back to the talk icon.
				sendImMsg();
				mTalkImage.setVisibility(View.VISIBLE);
				mImMsgView.setVisibility(View.GONE);
				break;
			case R.id.lvb_talk_iv:
				mTalkImage.setVisibility(View.GONE);
				mImMsgView.setVisibility(View.VISIBLE);
				onShowKeyboard();
				break;
			case R.id.lvb_btn_push:
				showPushAd();
				break;
			case R.id.lvb_btn_up:
				showProductDialog(true);
				break;
			case R.id.lvb_btn_beauty:
				// The beauty button's tag holds the current smoothing level, 0 to 5.
				changeBeauty((int) mBtnBeauty.getTag());
				break;
			case R.id.lvb_btn_camera:
				MobclickAgent.onEvent(this, "a_anchorlive_switchlens");
				LivePublisher.switchCamera();
				break;
			case R.id.lvb_red_packet_frame:
				// Both red-packet controls open the queue popup, but only after the login check
				// passes.
				if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
					showRedPackageQueue();
				}
				break;
			case R.id.tv_red_package_entry:
				if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
					showRedPackageQueue();
				}
				break;
			case R.id.lvb_newcomer_next:
				// Next steps the guide from image one to two, then from two to three while
				// swapping in the finish button.
				if (NEW_COMER_FLAG == "ONE") {
					mNewComerZBOne.setVisibility(View.GONE);
					mNewComerZBTwo.setVisibility(View.VISIBLE);
					NEW_COMER_FLAG = "TWO";
				} else if (NEW_COMER_FLAG == "TWO") {
					mNewComerZBTwo.setVisibility(View.GONE);
					mNewComerZBThree.setVisibility(View.VISIBLE);
					mButtonNewComerNext.setVisibility(View.GONE);
					mButtonNewComerFinish.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.lvb_newcomer_finish:
				// Finish closes the guide and resets it to step ONE, and only acts when liveType
				// is 0.
				if (liveType == 0) {
					mFLayoutNewComer.setVisibility(View.GONE);
					mButtonNewComerFinish.setVisibility(View.GONE);
					mNewComerZBThree.setVisibility(View.GONE);
					NEW_COMER_FLAG = "ONE";
				}
				break;
		}
	}

	/**
	 * The window is kept in a field so activity results and touch events can be forwarded to it.
	 */
	private void showPushAd() {
		pushAdWindow = new HostPushAdWindow(this, mProgramRoom);
	}

	/**
	 * Builds the queue popup with the current input and ranking views. Its send button creates a
	 * fresh input view, and its queue button a fresh ranking view.
	 */
	private void showRedPackageQueue() {
		if (mProgram != null) {
			queueView = new RedPackageQueueView(this, root, inputView, rankingView, mProgram.programId);
			queueView.setOnSendClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					inputView = new RedPackageInputView(LvbHostActivity.this, root);
					showRedPackageInput();
				}
			});

			queueView.setOnQueueClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rankingView = new RedPackageRankingView(LvbHostActivity.this, root, mProgram.programId);
					showRedPackRanking();
				}
			});
			queueView.showPopu();
		}
	}

	private void showRedPackRanking() {
		rankingView.showPopu();
	}

	/**
	 * The send listener reads type, form, amounts and count from the input view at click time.
	 */
	private void showRedPackageInput() {
		inputView.showPopu();
		inputView.setOnSendClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRedPackage(inputView.getItemRedType(), inputView.getRedType(), inputView.getSingleMoney(), inputView.getTotalMoney(),
						inputView.getRedPackageNum());
			}
		});
	}

	/**
	 * @param itemType     红包种类
	 * @param packetType   红包形式(均分还是拼手气)
	 * @param singleMoney  单个红包金额
	 * @param totalMoney   总金额
	 * @param totalNum     红包个数
	 */

	public void sendRedPackage(int itemType, int packetType, double singleMoney, double totalMoney, int totalNum) {
		// For packetType 1 only totalMoney is set; for other types only singleMoney. With totalNum
		// 10, type 1 sends a 50.0 total, while another type sends 5.0 per packet.
		if (mProgram != null) {
			SendRedPackageReq req = new SendRedPackageReq();
			req.anchorId = mProgram.user.userId;
			req.groupId = mProgram.groupId;
			req.programId = mProgram.programId;
			//红包种类
			req.itemType = itemType;
			req.packetType = packetType;
			req.totalNum = totalNum;
			if (packetType == 1) {
				req.totalMoney = totalMoney;
			} else {
				req.singleMoney = singleMoney;
			}
			CmdConnector.sendRequest(CmdCommand.CMD_SEND_RED_PACKET, req, SendRedPackageRes.class, new CmdCallback() {
				@Override
				public void onSuccess(BaseResponse data) {
					SendRedPackageRes res = (SendRedPackageRes) data;
					mHandler.obtainMessage(MSG_SEND_RED_PACKET_SUC, 0, 0, res).sendToTarget();
				}

				@Override
				public void onError(int error, String msg) {
					mHandler.obtainMessage(MSG_SEND_RED_PACKET_FAIl, 0, 0, msg).sendToTarget();

				}
			});
		}
	}

	/**
	 * Both outcomes lead to initWallet through the handler; success carries the wallet as obj.
	 */
	private void checkUserBalance() {
		CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_BALANCE, new BaseRequest(), GetUserBalance.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				GetUserBalance balance = (GetUserBalance) data;
				mHandler.obtainMessage(MSG_GET_BALANCE_SUC, balance.rsp).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				mHandler.obtainMessage(MSG_GET_BALANCE_FAL).sendToTarget();
			}
		});
	}

	/**
	 * Without a pay password (isHavePwd 0), the window gets a 0.00 balance and false. Otherwise it
	 * gets the queried balance, or 0 when none arrived, and true.
	 */
	private void initWallet() {
		if (getUserInfoService().getUserInfo().isHavePwd == 0) {
			showPayBtnByRedPacket(redPacketSn, redPacketTotalMoney, 0.00, false, this);
		} else {
			showPayBtnByRedPacket(redPacketSn, redPacketTotalMoney, balanceInfo != null ? balanceInfo.balance : 0, true, this);
		}
	}

	/**
	 * 支付成功
	 */
	@Override
	public void onPaySuccess() {
		getHandler().obtainMessage(MSG_PAY_SUC).sendToTarget();
	}

	/**
	 * 支付失败
	 */
	@Override
	public void onPayFailed(int code, String errorMsg) {
		getHandler().obtainMessage(MSG_PAY_FAL, errorMsg).sendToTarget();
	}

	/**
	 * Waits until the password box holds six characters, then closes it. It hashes the input with
	 * MD5Utils and pays redPacketSn from the wallet. Success posts MSG_RED_PAY_SUC; failure is
	 * dropped.
	 */
	@Override
	public void onWalletClicked() {
		ActivePopHelper.showInputPwdDialog(this, new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 6) {
					ActivePopHelper.dismiss();
					String md5Pwd = MD5Utils.getMD5TwicHexString(s.toString());
					doWalletPay(redPacketSn, md5Pwd, 0, new OnRedPackagePayListener() {
						@Override
						public void onRedPackagePaySuccess() {
							mHandler.sendEmptyMessage(MSG_RED_PAY_SUC);
						}

						@Override
						public void onRedPackagePayFailed(int code, String errorMsg) {

						}
					});
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		}, new ActivePopHelper.OnPwdWindowCloseListener() {
			@Override
			public void onClose(View view) {

			}
		});
	}

	/**
	 * Opens the wallet password screen with request code 5555. Its result falls to the default
	 * branch of onActivityResult.
	 */
	@Override
	public void onNotPayPwdClicked() {
		Intent intent = new Intent(this, WalletPsdActivity.class);
		intent.putExtra("disposeType", 1);
		startActivityForResult(intent, 5555);
	}

	/**
	 * Steps smoothing down one level: 5 to 4 and so on down to 0, then 0 wraps back to 5. The new
	 * level goes to the publisher, the button tag and the button image.
	 */
	private void changeBeauty(int currentLevel) {
		int tempValue = 0;
		if (currentLevel == 0) {
			tempValue = 5;
		} else {
			tempValue = currentLevel - 1;
		}
		LivePublisher.setSmoothSkinLevel(tempValue);
		mBtnBeauty.setTag(tempValue);
		switch (tempValue) {
			case 0:// off
				mBtnBeauty.setBackgroundResource(R.drawable.ic_beautiful_off);
				break;
			case 1:
				mBtnBeauty.setBackgroundResource(R.drawable.ic_beautiful_1);
				break;
			case 2:
				mBtnBeauty.setBackgroundResource(R.drawable.ic_beautiful_2);
				break;
			case 3:
				mBtnBeauty.setBackgroundResource(R.drawable.ic_beautiful_3);
				break;
			case 4:
				mBtnBeauty.setBackgroundResource(R.drawable.ic_beautiful_4);
				break;
			case 5:
				mBtnBeauty.setBackgroundResource(R.drawable.ic_beautiful_5);
				break;
		}
	}

	/**
	 * Type 1 follows the program's host. The reply comes back as the follow success or fail code.
	 */
	private void changeFollow() {
		ChangeFollowUserReq req = new ChangeFollowUserReq();
		req.targetUserId = mProgram.user.userId;
		req.type = 1;
		CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				mHandler.sendEmptyMessage(MSG_CHANGE_FOLLOW_SUC);
			}

			@Override
			public void onError(int error, String msg) {
				mHandler.sendEmptyMessage(MSG_CHANGE_FOLLOW_FAIL);
			}
		});

	}

	/**
	 * Share entry with the program title, a title built from the host name, a page link carrying
	 * the program id and network, and the cover. After sharing, it announces the share over IM and
	 * shows the share prompt locally.
	 */
	private void onLiveShare(ProgramInfo info) {
		String content = info.title;
		String title = String.format(getResources().getString(R.string.shareLvOrReplayTitle), info.user.userName);
		ShareEntity share = new ShareEntity(getString(R.string.app_name), title, content, "http://www.app.example/app/directSeeding.html?id="
				+ info.programId + "&type=" + CmdConnector.NETWORK, info.coverPic,
				ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 0);
		ShareUtils.showShareView(this, share, new OnSharedListener() {
			@Override
			public void onShared() {
				ImChatRoom.getIntance().sendSharedMsg(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(),
						AppImp.getApp().getUS().getIconUrl());
				addEnterPromptAnim(AppImp.getApp().getUS().getUserName(), false, 0);
			}
		});

	}

	/**
	 * Logs in, reinstalls the offline listener and rejoins the group, but only when IM reports it
	 * is not logged in.
	 */
	private void isLoginIm() {
		if (!ImManager.getIntance().loginSuccess()) {
			ImManager.getIntance().login();
			setIMUserStatusListener();
			ImChatRoom.getIntance().joinGroup(mProgram.groupId);
		}
	}

	/** 点击聊天框时，弹出键盘 **/
	private void showInput() {
		// Hides everything but the chat input while typing. onHideKeyboard restores the same
		// views.
		isLoginIm();
		mEditTextInputMsg.requestFocus();
		mOptBar.setVisibility(View.GONE);
		mBtnBeauty.setVisibility(View.GONE);
		mBtnCamera.setVisibility(View.GONE);
		showKeyboard(mEditTextInputMsg);
		MobclickAgent.onEvent(this, "a_anchorlive_input");
		mLiveInfoView.setVisibility(View.GONE);
		mRlHostHead.setVisibility(View.GONE);
		mHostHead.setVisibility(View.GONE);
		mLiveTitleLayout.setVisibility(View.GONE);
		mProductView.setVisibility(View.GONE);
		mPromptFrame.setVisibility(View.GONE);
		mShowProductOne.setVisibility(View.GONE);
		mShowProductTwo.setVisibility(View.GONE);
		mShowProductThree.setVisibility(View.GONE);
		mOrderNumLL.setVisibility(View.GONE);
		mSmallProduct.setVisibility(View.GONE);

	}

	private void showUserInfo(final UserInfo user) {
		MobclickAgent.onEvent(this, "a_live_portrait");
		StatService.trackCustomEvent(this, "a_lvb_user_head", "直播头像");
		UserWidget widget = new UserWidget(this, user, mProgram.programId, true);
		widget.setWidgetContainer(mWidgetContainer);
		widget.setMuteListener(new UserWidget.OnMuteStateListener() {
			@Override
			public void onMuteChanged(boolean flag) {
				if (flag) {
					ImChatRoom.getIntance().sendTextMsg(user.userId, user.headPic, user.userName, "禁言", mSecond,
							getUserInfoService().getUserInfo().vip, getUserInfoService().getUserInfo().vipFrom, TextMsg.TYPE_MUTE, new GiftInfo());
				} else {
					ImChatRoom.getIntance().sendTextMsg(user.userId, user.headPic, user.userName, "解禁", mSecond,
							getUserInfoService().getUserInfo().vip, getUserInfoService().getUserInfo().vipFrom, TextMsg.TYPE_MUTE_DELETE, new GiftInfo());
					getToastTip().showToast("已解除禁言");
				}
			}
		});
		widget.setChangedListener(new UserWidget.OnFollowStateChanged() {
			@Override
			public void onChanged(boolean flag) {
				if (flag) {
					ImChatRoom.getIntance().sendFollow(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(),
							mProgram.user.userId);
					mFocusTag.setVisibility(View.GONE);
				} else {
					mFocusTag.setVisibility(View.VISIBLE);
				}
			}
		});
		widget.setAitListener(new UserWidget.OnAitListener() {
			@Override
			public void onAit(UserInfo user) {
				if (user != null && !AppImp.getApp().getUS().getUserName().equals(user.userName)) {
					mEditTextInputMsg.setText("");
					String aitTxt = "@" + user.userName + " ";
					mEditTextInputMsg.setText(aitTxt);
					mEditTextInputMsg.setSelection(aitTxt.length());
					showKeyboard(mEditTextInputMsg);
				}
				mWidgetContainer.dismiss();
			}
		});
		mWidgetContainer.addWidget(widget);
		mWidgetContainer.show();
	}

	/**
	 * 右上角的close按钮
	 */
	private void doCloseLvb() {
		// Only one close dialog at a time. The message includes the online count when it is above
		// zero. Confirm ends the broadcast; keep or cancel re-shows the overlay, which was
		// dismissed to get here.
		if (window == null || !window.isShowing()) {
			window = new TwoButtonAlertWindow(LvbHostActivity.this);
			MobclickAgent.onEvent(this, "a_anchorlive_shutdown");
			if (mOnlineNumber <= 0) {
				window.setMessage(R.string.close_live_message_0);
			} else {
				window.setMessage(getString(R.string.close_live_message, mOnlineNumber));
			}
			window.setLeftBtn(R.string.close_live_yes, new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(LvbHostActivity.this, "a_anchorlive_close");
					onCloseVideo();
				}
			});
			window.setRightBtnText(R.string.close_live_no, new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(LvbHostActivity.this, "a_anchorlive_continue");
					if (mOverVideoView != null) {
						mOverVideoView.showAtLocation(mVideoView2, Gravity.CENTER, 0, 0);
					}
				}
			});
			window.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mOverVideoView != null) {
						mOverVideoView.showAtLocation(mVideoView2, Gravity.CENTER, 0, 0);
					}
				}
			});
			window.show();
		}
	}

	/**
	 * 直播间的关闭
	 */
	private void onCloseVideo() {// 主播主动关闭就往服务器发送关闭直播的请求
		// Announces the exit over IM with creator flag 1 and tells the server without waiting for
		// the reply. anchorExit then fetches the final counts.
		ImChatRoom.getIntance().sendExitGroup(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), 1);

		ExitLiveProgramReq req = new ExitLiveProgramReq();
		req.programId = mProgram.programId;
		req.isAnchor = 1;
		CmdConnector.sendRequest(CmdCommand.CMD_EXIT_LIVE_PROGRAM, req, ExitLiveProgramRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
			}

			@Override
			public void onError(int error, String msg) {
			}
		});
		anchorExit();
		AppImp.getApp().getDataCenter().putData(2, true);
	}

	/**
	 * The first call removes the floating small window and fetches the final counts; later calls
	 * do nothing.
	 */
	private void anchorExit() {
		if (!isExited) {
			isExited = true;
			isExitActivity = true;
			MyWindowManager.removeSmallWindow(LvbHostActivity.this);
			getProgMemberAndPra();
		}
	}

	/**
	 * Both outcomes open the result screen through the handler. On success arg1 is the member
	 * count and arg2 the praise count.
	 */
	private void getProgMemberAndPra() {
		GetMemberPraReq req = new GetMemberPraReq();
		req.programId = mProgram.programId;
		CmdConnector.sendRequest(CmdCommand.CMD_GET_MEMBER_AND_PARISE, req, GetMemberPraRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				GetMemberPraRsp rsp = (GetMemberPraRsp) data;
				mHandler.obtainMessage(MSG_GET_MEMBER_AND_PARISE_SUC, rsp.memberNum, rsp.praiseNum).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				mHandler.sendEmptyMessage(MSG_GET_MEMBER_AND_PARISE_FAL);
			}
		});
	}

	/**
	 * Appends to the program's list and hands the adapter a new copy, so the adapter never holds
	 * the program's own list.
	 */
	private void changeShowProductList(ProductInfo productInfo) {
		mProgram.productList.add(productInfo);
		List<ProductInfo> list = new ArrayList<>();
		list.clear();
		list.addAll(mProgram.productList);
		mSmallAdapter.setData(list);
		mSmallProduct.setSelection(mSmallProduct.getBottom());
	}

	private static final int PICK_REQUEST = 17;

	/**
	 * The picked path comes back in onActivityResult under PICK_REQUEST.
	 */
	private void getPhotoFromGallery() {
		try {
			Intent intent = new Intent(this, ImageAlbumActivity.class);
			startActivityForResult(intent, PICK_REQUEST);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Confirm dialog for the chosen picture. Back returns to the capture dialog, and confirm opens
	 * the product dialog with the bitmap. It fills the display, ignores outside taps, and restores
	 * the overlay controls on any key event.
	 */
	private void showSureScreenCapture() {
		mSureScreenCapturedialog = new SureScreenCaptureDialog(this);
		if (bitmap != null) {
			mSureScreenCapturedialog.image.setImageBitmap(bitmap);
		}

		mSureScreenCapturedialog.back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSureScreenCapturedialog.dismiss();
				if (mScreenCapturedialog != null) {
					mScreenCapturedialog.show();
				} else {
					showScreenCapture();
				}
			}
		});
		mSureScreenCapturedialog.sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSureScreenCapturedialog.dismiss();
				if (mProductShowdialog != null) {
					mProductShowdialog.show();
					mProductShowdialog.image.setImageBitmap(bitmap);
				} else {
					showProductDialog(true);
					mProductShowdialog.image.setImageBitmap(bitmap);
				}
			}
		});
		Window window = mSureScreenCapturedialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

		params.width = d.getWidth();
		params.height = d.getHeight();

		window.setAttributes(params);
		mSureScreenCapturedialog.setCanceledOnTouchOutside(false);
		mSureScreenCapturedialog.show();

		mSureScreenCapturedialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				doVisibilityView();
				return false;
			}
		});
	}

	/**
	 * Capture dialog. Capture only records the path the publisher writes to; the publisher's
	 * capture event then decodes it in the handler. Close returns to the product dialog, album
	 * opens the picker, and camera switches lens.
	 */
	private void showScreenCapture() {

		mScreenCapturedialog = new ScreenCaptureDialog(this);

		mScreenCapturedialog.close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mScreenCapturedialog.dismiss();
				if (mProductShowdialog != null) {
					mProductShowdialog.show();
				} else {
					showProductDialog(true);
				}
			}
		});
		mScreenCapturedialog.album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getPhotoFromGallery();
			}
		});
		mScreenCapturedialog.capture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String capFilePath = StoragePathUtils.getImgPath();
				// A successful capture only records the path. The bitmap is loaded when the
				// publisher reports the capture event.
				if (LivePublisher.capturePicture(capFilePath)) {
					Log.d("LVB", "截屏成功");
					if (capFilePath != null) {
						Log.d("LVB", "capFilePath不为空");
						mCoverPath = capFilePath;
					} else {
						Log.d("LVB", "capFilePath为空");
					}
				} else {
					Log.d("LVB", "截屏失败");
				}
			}
		});
		mScreenCapturedialog.camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LivePublisher.switchCamera();
			}
		});
		Window window = mScreenCapturedialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

		params.width = d.getWidth();
		params.height = d.getHeight();

		window.setAttributes(params);
		mScreenCapturedialog.setCanceledOnTouchOutside(false);
		mScreenCapturedialog.show();

		mScreenCapturedialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				doVisibilityView();
				return false;
			}
		});
	}

	/**
	 * Each call resets the picture state, toggles the overlay via doOptUi and builds a new dialog.
	 * A listed product tap pushes it; a sale item tap attaches and marks it for pushing. The two
	 * publish buttons validate, then upload without or with a push.
	 */
	private void showProductDialog(boolean isUpNew) {
		// 置空数组
		mImagesNameList.clear();
		mCoverPath = null;
		doOptUi();
		final List<ProductInfo> list = new ArrayList<>();
		list.clear();
		list.addAll(mProgram.productList);
		// Reversed so the most recently added products come first.
		Collections.reverse(list);
		mProductShowdialog = new LvbProductShowDialog(this, list, mProgram.programId, isUpNew);
		mProductShowdialog.close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProductShowdialog.dismiss();
				doOptUi();
			}
		});
		mProductShowdialog.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ImChatRoom.getIntance().sendProduct(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(),
						list.get(arg2).productId);
				saveShowProductTime(list.get(arg2));
				mProductShowdialog.dismiss();
				doOptUi();
			}
		});
		mProductShowdialog.mSaleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductInfo productInfo = mProductShowdialog.mSaleAdapter.getItem(position);
				AddProductToProgram(productInfo);
				// The flag is set after the request goes out, but the reply is read later on the
				// main thread, after this click returns.
				isShowProduct = true;
			}
		});
		mProductShowdialog.image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProductShowdialog.dismiss();
				if (mScreenCapturedialog == null) {
					showScreenCapture();
				} else {
					mScreenCapturedialog.show();
				}
			}
		});
		// 图片发布
		mProductShowdialog.mButtonOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (checkInput()) {
					isShowProduct = false;
					uploadImgs();
				}
			}
		});
		// 图片发布并展示
		mProductShowdialog.mButtonTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(LvbHostActivity.this, "a_anchorlive_launchandshow");
				if (checkInput()) {
					isShowProduct = true;
					uploadImgs();
				}
			}
		});
		mProductShowdialog.setCanceledOnTouchOutside(false);
		mProductShowdialog.show();
		mProductShowdialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				doVisibilityView();
				return false;
			}
		});
	}

	/**
	 * Checks in order: a picture, a title, a price above 0, at most 50000 and at least 0.01, then
	 * a stock present, not negative and below 50000. A price of 0.005 fails the 0.01 rule; a stock
	 * of 50000 fails the last rule.
	 */
	private boolean checkInput() {
		String title = mProductShowdialog.title.getEditableText().toString().trim();
		String price = mProductShowdialog.price.getEditableText().toString().trim();
		String stock = mProductShowdialog.stock.getEditableText().toString().trim();
		if (mCoverPath == null) {
			getToastTip().showToast(R.string.err_product_pics_empty);
		} else if (StringUtils.isNull(title)) {
			getToastTip().showToast(R.string.err_product_title_empty);
		} else if (StringUtils.isNull(price) || (StringUtils.parseFloat(price)) <= 0) {
			getToastTip().showToast(R.string.err_product_price_empty);
		} else if (StringUtils.parseFloat(price) > 50000) {
			getToastTip().showToast(R.string.err_product_price_max);
		} else if (StringUtils.parseFloat(price) < 0.01F) {
			getToastTip().showToast(R.string.err_product_price_min);
		} else if (StringUtils.isNull(stock) || (StringUtils.parseInt(stock)) < 0) {
			getToastTip().showToast(R.string.err_product_stock_empty);
		} else if (StringUtils.parseFloat(stock) >= 50000) {
			getToastTip().showToast(R.string.err_product_stock_max);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * An http path is already hosted, so its last path segment is used as the key without
	 * uploading; a path ending in /pics/abc.jpg gives abc.jpg.
	 */
	private void uploadImgs() {
		getProgressTip().showLoadingDialog("正在上架商品");
		String tUrl = mCoverPath;
		Log.d("LVB", mCoverPath + "上传的照片");
		// 已是网络图片时直接取文件名
		if (tUrl.startsWith("http://")) {
			String[] tArray = tUrl.split("/");
			onUpLoadSuccess(tArray[tArray.length - 1]);
		} else {
			FileUpLoadUtils.upLoadFile(tUrl, UpLoadConstant.IMAGE_TYPE_PRODUCT, this);
		}

	}

	/**
	 * Posts the key to the handler, which adds it to mImagesNameList and calls submit.
	 */
	@Override
	public void onUpLoadSuccess(String fileName) {
		Message msg = new Message();
		msg.what = MSG_UPLOAD_IMAGE;
		msg.obj = fileName;
		mHandler.sendMessage(msg);
	}

	// 商品关联到直播
	private void AddProductToProgram(final ProductInfo productInfo) {
		// productInfo travels with the success code, so the handler can add it to the side list
		// and push it.
		AddProductToProgramReq req = new AddProductToProgramReq();
		req.productId = productInfo.productId;
		req.programId = mProgram.programId;
		CmdConnector.sendRequest(CmdCommand.CMD_ADD_PRODUCT_TO_PROGRM, req, AddProductToProgramRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				mHandler.obtainMessage(MSG_ADD_PRODUCT_TO_PROGRAM_SUC, productInfo).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				mHandler.obtainMessage(MSG_ADD_PRODUCT_TO_PROGRAM_FAIL).sendToTarget();
			}
		});
	}

	/**
	 * Records the live second at which a product was shown. The result is only logged.
	 */
	private void saveShowProductTime(ProductInfo productInfo) {
		SaveProgramRTimeProductReq req = new SaveProgramRTimeProductReq();
		req.programId = mProgram.programId;
		req.productId = productInfo.productId;
		req.time = mSecond;
		CmdConnector.sendRequest(CmdCommand.CMD_SAVE_PRODUCT_TIME, req, BaseResponse.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				Log.i("LVB", "++" + mSecond);
			}

			@Override
			public void onError(int error, String msg) {
			}
		});
	}

	// 上传商品（直播中）
	private void submit() {
		// Fields are read again from the dialog. Market price is sent as 0, and the pictures are
		// the uploaded keys.
		final String title = mProductShowdialog.title.getEditableText().toString().trim();
		final String price = mProductShowdialog.price.getEditableText().toString().trim();
		final String stock = mProductShowdialog.stock.getEditableText().toString().trim();
		int mStock = Integer.parseInt(stock);
		AddProductReq req = new AddProductReq();
		req.title = title;
		req.marketPrice = "0";
		req.price = price;
		req.stock = mStock;
		req.pictures = new ArrayList<>();
		req.pictures.addAll(mImagesNameList);
		CmdConnector.sendRequest(CmdCommand.CMD_ADD_PRODUCT, req, AddProductRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				AddProductRsp rsp = (AddProductRsp) data;
				mHandler.obtainMessage(MSG_ADD_PRODUCT_SUC, rsp.product).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				mHandler.sendEmptyMessage(MSG_ADD_PRODUCT_FAIL);
			}
		});
	}

	/**
	 * Album picks become the cover path, then move to the confirm dialog when the capture and
	 * product dialogs exist. The two ad requests are forwarded to the push window.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		switch (requestCode) {
			case PICK_REQUEST:
				if (resultCode == RESULT_OK) {
					String path = data.getStringExtra("pick_result");
					if (path != null) {
						mCoverPath = path;
						Log.d("LVB", mCoverPath + "选择的照片");
						bitmap = decodeUriAsBitmap(Uri.parse("file://" + mCoverPath));
						if (bitmap != null && mScreenCapturedialog != null && mProductShowdialog != null) {
							mScreenCapturedialog.dismiss();
							if (mSureScreenCapturedialog != null) {
								mSureScreenCapturedialog.show();
								mSureScreenCapturedialog.image.setImageBitmap(bitmap);
							} else {
								showSureScreenCapture();
							}
						}
					}
				}
				break;
			case REQUEST_CAPTURE_CHOOSE_FOR_AD:
				pushAdWindow.onActivityResult(requestCode, resultCode, data);
				break;
			case RESULT_CROP_IMAGE_FOR_AD:
				pushAdWindow.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				break;
		}
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		return ImageUtils.decodeUri(this, uri);
	}

	/**
	 * Opens the product dialog without the new-product flag.
	 */
	private void doClickProductBtn() {
		StatService.trackCustomEvent(this, "a_lvb_product_list", "直播商品列表");
		showProductDialog(false);
	}

	/**
	 * Hides the overlay controls when shown and shows them when hidden. Only the hide branch
	 * clears mShowUI here, because doVisibilityView sets it itself.
	 */
	private void doOptUi() {
		if (mShowUI) {
			mShowUI = false;
			doHideView();
		} else {
			doVisibilityView();
		}
	}

	/** 聊天框显示之前的的全部显示 **/
	private void doVisibilityView() {
		// Shows every overlay control and restores the badge when a recommendation is set. It
		// shows either the chat list or danmu according to currentMode, and the order label only
		// when it has text.
		mShowUI = true;
		showVip(mShowUI);
		mLiveInfoView.setVisibility(View.VISIBLE);
		mBtnProduct.setVisibility(View.VISIBLE);

		mBtnUpNew.setVisibility(View.VISIBLE);
		mBtnPush.setVisibility(View.VISIBLE);

		mLvbRedPacketFrame.setVisibility(View.VISIBLE);
		// 推荐红点状态
		if (mProgramRoom.recommendPic != null) {
			mBadge.setBadgeText("");
		}

		mBtnShare.setVisibility(View.VISIBLE);
		// 显示弹幕
		mBtnDanmu.setVisibility(View.VISIBLE);
		if (currentMode == 0) {
			mListViewMsgItems.setVisibility(View.VISIBLE);
		} else {
			setDanmuVisibility(true);
		}

		mHostHead.setVisibility(View.VISIBLE);
		mRlHostHead.setVisibility(View.VISIBLE);
		mLiveTitleLayout.setVisibility(View.VISIBLE);
		mProductView.setVisibility(View.VISIBLE);
		mPromptFrame.setVisibility(View.VISIBLE);
		mShowProductOne.setVisibility(View.VISIBLE);
		mShowProductTwo.setVisibility(View.VISIBLE);
		mShowProductThree.setVisibility(View.VISIBLE);
		mBtnCamera.setVisibility(View.VISIBLE);
		mBtnBeauty.setVisibility(View.VISIBLE);
		if (mOrderNumView.getText().toString().trim().length() > 0) {
			mOrderNumLL.setVisibility(View.VISIBLE);
		}

		mTalkImage.setVisibility(View.VISIBLE);
		mSmallProduct.setVisibility(View.VISIBLE);

	}

	/** 隐藏页面 **/
	private void doHideView() {
		// The vip badge follows mShowUI, so it is hidden only when the caller cleared the flag
		// first, as doOptUi does.
		showVip(mShowUI);
		mImMsgView.setVisibility(View.GONE);

		mRlHostHead.setVisibility(View.GONE);
		mLiveTitleLayout.setVisibility(View.GONE);
		mHostHead.setVisibility(View.GONE);
		mLiveInfoView.setVisibility(View.GONE);
		mListViewMsgItems.setVisibility(View.INVISIBLE);
		mBtnBeauty.setVisibility(View.GONE);
		mBtnProduct.setVisibility(View.GONE);
		mBtnUpNew.setVisibility(View.GONE);
		mLvbRedPacketFrame.setVisibility(View.GONE);

		mBtnPush.setVisibility(View.GONE);
		// 隐藏小红点
		mBadge.hide(false);

		mBtnCamera.setVisibility(View.GONE);
		mBtnShare.setVisibility(View.GONE);
		mProductView.setVisibility(View.GONE);
		mPromptFrame.setVisibility(View.GONE);
		mShowProductOne.setVisibility(View.GONE);
		mShowProductTwo.setVisibility(View.GONE);
		mShowProductThree.setVisibility(View.GONE);
		mOrderNumLL.setVisibility(View.GONE);
		mTalkImage.setVisibility(View.GONE);
		mSmallProduct.setVisibility(View.GONE);

		mBtnDanmu.setVisibility(View.GONE);
		setDanmuVisibility(false);
	}

	/** 初始化聊天列表 **/
	private void initTImView() {
		// Creates the chat list and adapter, wires the red packet, name tap and long-press @
		// handlers, then loads history, which getMessageList does only for continued programs.
		mChatList = new ArrayList<>();
		mChatAdapter = new ChatMsgListAdapter(this, mChatList, AppImp.getApp().getAS().getUserId());
		mChatAdapter.setOnAdapterSendRedPackageListener(new ChatMsgListAdapter.OnAdapterSendRedPackageListener() {
			@Override
			public void adapterSend() {
				if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
					showRedPackageQueue();
				}
			}
		});

		mChatAdapter.setOnAdapterRecRedPackageListener(new ChatMsgListAdapter.OnAdapterRecRedPackageListener() {

			@Override
			public void OnReceive(RedPacket redPacket) {
				RedPacketCountDownWindow mRedPacketCountDownWindow = new RedPacketCountDownWindow(LvbHostActivity.this, redPacket, mProgram.user,
						false);
				mRedPacketCountDownWindow.onCreate();

			}
		});
		mListViewMsgItems.setAdapter(mChatAdapter);
		mChatAdapter.notifyDataSetChanged();
		mListViewMsgItems.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the keyboard and shows the input field again.
				hideMsgIputKeyboard();
				mEditTextInputMsg.setVisibility(View.VISIBLE);
				return false;
			}
		});
		mListViewMsgItems.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		mChatAdapter.setNameClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextMsg msg = (TextMsg) v.getTag();
				if (msg != null && !AppImp.getApp().getUS().getUserName().equals(msg.getName())) {
					UserInfo userInfo = new UserInfo();
					userInfo.userId = msg.getUserId();
					userInfo.userName = msg.getName();
					userInfo.headPic = msg.getUrl();

					showUserInfo(userInfo);
				} else {
					Log.e("null null null null null ");
				}
			}
		});

		mListViewMsgItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of mChatList indexes, so a long press at position 3
				// targets chat entry 2.
				if (ValidateHelper.isNotEmptyCollection(mChatList) && mChatList.size() > position - 1) {
					if (!AppImp.getApp().getUS().getUserName().equals(mChatList.get(position - 1).getName())) {
						mEditTextInputMsg.setText("");
						String aitTxt = "@" + mChatList.get(position - 1).getName() + " ";
						mEditTextInputMsg.setText(aitTxt);
						mEditTextInputMsg.setSelection(aitTxt.length());
						showInput();
						mTalkImage.setVisibility(View.GONE);
						mImMsgView.setVisibility(View.VISIBLE);
					}
				}
				return true;
			}
		});
		getMessageList();

	}

	/** 显示直播的全部Popwindow **/
	private void showVideoOverView() {
		// Each time it runs while no overlay is showing, the views, chat list and danmu managers
		// are created anew, then the red-packet state and bean total are requested.
		if ((mOverVideoView == null) || !mOverVideoView.isShowing()) {
			mOverVideoView = new PopupWindow(this);
			// The overlay covers the whole video.
			mOverVideoView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mOverVideoView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mOverVideoView.setFocusable(true);
			mOverVideoView.setOutsideTouchable(false);

			View view = View.inflate(this, R.layout.lvb_video_over_layer, null);

			initView(view);
			initTImView();

			mOverVideoView.setContentView(view);
			// Transparent background, so the video shows through.
			mOverVideoView.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mOverVideoView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

					if (!isSlidingShow && !isExitActivity) {
						doCloseLvb();
					}
				}
			});
			// Resize mode makes the layout shrink with the keyboard, which mPopUpRoot's listener
			// reads as keyboard open or closed.
			mOverVideoView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// The overlay is only shown when the video view exists; otherwise the error is logged.
			if (mVideoView2 != null) {
				mOverVideoView.showAtLocation(mVideoView2, Gravity.CENTER, 0, 0);
			} else {
				Log.e("LVB", "mVideoView2 is null!");
			}
			// 主播进入后的红包
			loadRedPacket();
			// 主播进入后的贡献的H豆
			getBeanBontributeList(mProgramRoom.userId);
		}
	}

	// 初始化view
	private void initView(View view) {
		/** 弹幕 */
		root = (RelativeLayout) findViewById(R.id.root);
		// Three danmu managers for the all, up and down lanes. showDanmu picks one by currentMode
		// 3, 1 or 2.
		mDanmuMgrAll = new DanmuMgr(this);
		mDanmuMgrAll.setDanmakuView((DanmakuView) view.findViewById(R.id.lvb_dmf_all));
		mDanmuMgrUp = new DanmuMgr(this);
		mDanmuMgrUp.setDanmakuView((DanmakuView) view.findViewById(R.id.lvb_dmf_up));
		mDanmuMgrDown = new DanmuMgr(this);
		mDanmuMgrDown.setDanmakuView((DanmakuView) view.findViewById(R.id.lvb_dmf_down));

		mBuyRoot = (RelativeLayout) view.findViewById(R.id.buy_root);
		/** 关闭按钮 **/
		view.findViewById(R.id.lvb_topbar_close).setOnClickListener(this);
		mPopUpRoot = (ResizeRelativeLayout) view.findViewById(R.id.popup_root);
		// 根据布局高度变化判断键盘弹起/收起
		mPopUpRoot.setOnResizeRelativeListener(new ResizeRelativeLayout.OnResizeRelativeListener() {
			@Override
			public void OnResizeRelative(int w, int h, int oldw, int oldh) {
				// Growth with a known old height means the keyboard closed, and shrinking means it
				// opened. An old height of 0 is the first layout and is ignored.
				if (oldh > 0 && h > oldh) {
					mHandler.sendEmptyMessage(MSG_CLOSE_INPUT);
				} else if (oldh > 0 && h < oldh) {
					mHandler.sendEmptyMessage(MSG_SHOW_INPUT);
				}
			}
		});
		/** 主播头像以及点击头像时的结果 **/
		mHostHead = (CircleImageView) view.findViewById(R.id.host_head);
		mHostHead.setOnClickListener(this);
		mVip = (ImageView) view.findViewById(R.id.user_vip);
		mRlHostHead = (RelativeLayout) view.findViewById(R.id.user_headpic);
		mFocusTag = (TextView) view.findViewById(R.id.live_focus);
		// 隐藏直播推荐
		view.findViewById(R.id.lvb_activities).setVisibility(View.GONE);
		mLiveTitleLayout = (LinearLayout) view.findViewById(R.id.live_title_layout);
		mLiveGogalNum = (TextView) view.findViewById(R.id.live_gogal_num);
		mLiveGogalNum.setText("够格号： " + mProgramRoom.roomNo);
		// liveType 为 0 时显示标签
		mLiveLable = (TextView) view.findViewById(R.id.live_lable);
		if (liveType == 0) {
			// liveType 0 needs at least one tag, since tags[0] is read without a check.
			mLiveLable.setText(mProgram.tags[0] + " | ");
		} else {
			String lable = "";
			mLiveLable.setText(lable);
		}
		String headPic = mProgram.user.headPic;
		if (headPic != null && !"".equals(headPic)) {
			// Loads the host picture with a 200 by 200 resize query appended; an empty or null URL
			// leaves the view as is.
			Glide.with(this).load(headPic + "?imageView2/1/w/200/h/200").into(mHostHead);
		}

		/** 判断下他是不是vip **/
		if (mProgram.user.vip == 1) {
			mVip.setVisibility(View.VISIBLE);
			if (mProgram.user.vipFrom == 0) {
				mVip.setImageResource(R.drawable.ic_vip_personal);
			} else if (mProgram.user.vipFrom == 1) {
				mVip.setImageResource(R.drawable.ic_vip_reder);
			} else if (mProgram.user.vipFrom == 2) {
				mVip.setImageResource(R.drawable.ic_vip_merchant);
			} else if (mProgram.user.vipFrom == 3) {
				mVip.setImageResource(R.drawable.ic_vip_enterprise);
			} else if (mProgram.user.vipFrom == 4) {
				mVip.setImageResource(R.drawable.ic_vip_official);
			}
		} else {
			mVip.setVisibility(View.GONE);
		}
		// 判断是不是已经关注过主播
		if (mProgram.user.isIntro == 1) {
			mFocusTag.setVisibility(View.GONE);
		}
		mFocusTag.setOnClickListener(this);
		/** 控制title **/
		mLiveInfoView = view.findViewById(R.id.live_info);

		showVip(true);

		mTitleTextView = (TextView) view.findViewById(R.id.live_title);

		if (mProgram != null) {
			mTitleTextView.setText(ValidateHelper.isEmptyString(mProgram.title) ? "" : mProgram.title);
		}

		mLvbStateTextView = (TextView) view.findViewById(R.id.live_label);
		mClockTextView = (TextView) view.findViewById(R.id.lvb_timer);
		mLvbStateTextView.setText(R.string.program_state_live);
		mClockTextView.setVisibility(View.VISIBLE);

		mPraiseNumTextView = (TextView) view.findViewById(R.id.text_view_live_praise);
		mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
		mPlayNumTextView = (TextView) view.findViewById(R.id.text_view_live_playNum);
		mPlayNumTextView.setText(String.valueOf(mPlayNum));
		mOrderNumLL = (LinearLayout) view.findViewById(R.id.lvb_order);
		mOrderNumView = (TextView) view.findViewById(R.id.lvb_guest_order_num);
		mOrderIcon = (ImageView) view.findViewById(R.id.lvb_guest_order_icon);
		mOrderIcon.setVisibility(View.VISIBLE);
		mOrderNumLL.setOnClickListener(this);

		// 红包
		mLvbRedPacketFrame = (RelativeLayout) view.findViewById(R.id.lvb_red_packet_frame);
		mLvbRedPacketLayout = (LinearLayout) view.findViewById(R.id.lvb_red_packet_layout);
		// The countdown row stays hidden until bindRedPacketData starts a packet; its end listener
		// switches back to the entry text.
		mLvbRedPacketLayout.setVisibility(View.GONE);
		mLvbRedPacketEntry = (TextView) view.findViewById(R.id.tv_red_package_entry);
		mLvbRedPacketFrame.setOnClickListener(this);
		mLvbRedPacketEntry.setOnClickListener(this);
		mLvbRedPacketEntry.setVisibility(View.VISIBLE);

		mLvbRedPacketType = (TextView) view.findViewById(R.id.lvb_red_packet_type);
		mLvbRedPacket = (CountdownView) view.findViewById(R.id.lvb_red_packet);
		mLvbRedPacket.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView cv) {
				mLvbRedPacketLayout.setVisibility(View.GONE);
				mLvbRedPacketEntry.setVisibility(View.VISIBLE);
			}
		});

		// Combo gift animations are drawn into this container.
		LPAnimationManager.init(this);
		mGiftContainer = (LinearLayout) view.findViewById(R.id.ll_gift_container);
		LPAnimationManager.addGiftContainer(mGiftContainer);

		/** im聊天界面 **/
		mImMsgView = view.findViewById(R.id.lvb_im_view);
		mListViewMsgItems = (PullToRefreshListView) view.findViewById(R.id.im_msg_items);
		mEditTextInputMsg = (EditText) view.findViewById(R.id.lvb_msg_input);
		mListViewMsgItems.setOnRefreshListener(this);
		mListViewMsgItems.setVisibility(View.VISIBLE);

		tvIMDisconnected = (TextView) findViewById(R.id.tv_im_disconnected);

		mButtonSendMsg = (TextView) view.findViewById(R.id.lvb_send_msg);
		mButtonSendMsg.setOnClickListener(this);
		mTalkImage = (ImageView) view.findViewById(R.id.lvb_talk_iv);
		mTalkImage.setOnClickListener(this);

		/** 商品展示的id **/
		mShowProductOne = (ImageView) view.findViewById(R.id.lvb_show_product_one);
		mShowProductTwo = (ImageView) view.findViewById(R.id.lvb_show_product_two);
		mShowProductThree = (ImageView) view.findViewById(R.id.lvb_show_product_three);
		mSmallProduct = (ListView) view.findViewById(R.id.lvb_right_product_host);
		mSmallProduct.setVisibility(View.VISIBLE);

		// The side product list starts with a copy of the program's products.
		mSmallAdapter = new LvbSmallProductAdapter(this, null, this);
		mSmallProduct.setAdapter(mSmallAdapter);
		List<ProductInfo> list = new ArrayList<>();
		list.clear();
		list.addAll(mProgram.productList);
		mSmallAdapter.setData(list);
		mSmallProduct.setSelection(mSmallProduct.getBottom());
		// 新手引导
		if (liveType == 0) {
			mFLayoutNewComer = (FrameLayout) view.findViewById(R.id.lvb_newcomer);
			mNewComerZBOne = (ImageView) view.findViewById(R.id.lvb_newcomer_zb_one);
			mNewComerZBTwo = (ImageView) view.findViewById(R.id.lvb_newcomer_zb_two);
			mNewComerZBThree = (ImageView) view.findViewById(R.id.lvb_newcomer_zb_three);
			mNewComerGZOne = (ImageView) view.findViewById(R.id.lvb_newcomer_gz_one);
			mButtonNewComerNext = (ImageView) view.findViewById(R.id.lvb_newcomer_next);
			mButtonNewComerNext.setOnClickListener(this);
			mButtonNewComerFinish = (ImageView) view.findViewById(R.id.lvb_newcomer_finish);
			mButtonNewComerFinish.setOnClickListener(this);
		}

		mBtnCamera = (ImageButton) view.findViewById(R.id.lvb_btn_camera);
		mBtnCamera.setOnClickListener(this);
		mBtnBeauty = (ImageButton) view.findViewById(R.id.lvb_btn_beauty);
		// Tag 5 matches the smoothing level set in initCreator.
		mBtnBeauty.setTag(5);
		mBtnBeauty.setOnClickListener(this);
		mBtnProduct = (ImageButton) view.findViewById(R.id.lvb_btn_product);
		mBtnProduct.setOnClickListener(this);
		mBtnUpNew = (ImageButton) view.findViewById(R.id.lvb_btn_up);
		mBtnUpNew.setVisibility(View.VISIBLE);
		// Type 1 broadcasts have no product buttons.
		if (liveType == 1) {
			mBtnProduct.setVisibility(View.GONE);
			mBtnUpNew.setVisibility(View.GONE);
		}
		mBtnUpNew.setOnClickListener(this);
		mBtnPush = (ImageButton) view.findViewById(R.id.lvb_btn_push);

		mBtnPush.setVisibility(View.VISIBLE);
		mBtnPush.setOnClickListener(this);
		// Badge on the push button, set when a recommendation picture exists.
		mBadge = new QBadgeView(this)
				.bindTarget(mBtnPush)
				.setBadgeGravity(Gravity.END | Gravity.TOP)
				.setGravityOffset(0, false);

		if (mProgramRoom != null) {
			if (mProgramRoom.recommendPic != null) {
				mBadge.setBadgeText("");
			}
		}

		mShowUI = true;
		// 直播间分享
		mBtnShare = (TextView) view.findViewById(R.id.lvb_topbar_share);
		mBtnShare.setOnClickListener(this);
		// 直播间弹幕

		mBtnDanmu = (CheckedTextView) view.findViewById(R.id.lvb_topbar_danmu);
		mBtnDanmu.setChecked(false);
		mBtnDanmu.setClickable(true);
		mBtnDanmu.setOnClickListener(this);
		mDanmuPop = new DanmuPop(this, danmuChangedListener);

		// 关注按钮默认隐藏
		mFocusTag.setVisibility(View.GONE);
		mRlHostHead.setVisibility(View.VISIBLE);
		mLiveTitleLayout.setVisibility(View.VISIBLE);
		mHostHead.setVisibility(View.VISIBLE);
		mBtnBeauty.setVisibility(View.VISIBLE);
		mBtnCamera.setVisibility(View.VISIBLE);
		// The newcomer guide opens only the first time for this version, and only for liveType 0.
		if (liveType == 0) {
			if (checkNewFeature("new.comer.zb")) {
				mFLayoutNewComer.setVisibility(View.VISIBLE);
				mNewComerZBOne.setVisibility(View.VISIBLE);
			}
		}

		mOptBar = (ViewGroup) view.findViewById(R.id.lvb_right_ctr_bar);
		// 爱心
		mBubbleView = (BubbleView) view.findViewById(R.id.bubbleView);
		mBubbleView.setOnClickListener(this);
		// Left and right swipes on the bubble view hide and show the controls.
		LvbEventHelper lvbEventHelper = new LvbEventHelper(LvbHostActivity.this);
		lvbEventHelper.setEvent(mBubbleView, onLvbEventListener);
		List<Drawable> drawableList = new ArrayList<Drawable>();
		drawableList.add(getResources().getDrawable(R.drawable.bule_heart));
		drawableList.add(getResources().getDrawable(R.drawable.bule_star));
		drawableList.add(getResources().getDrawable(R.drawable.green_heart));
		drawableList.add(getResources().getDrawable(R.drawable.purple_heart));
		drawableList.add(getResources().getDrawable(R.drawable.red_heart));
		drawableList.add(getResources().getDrawable(R.drawable.yellow_heart));
		drawableList.add(getResources().getDrawable(R.drawable.yellow_star));
		mBubbleView.setDrawableList(drawableList);
		mBubbleView.bindView(mBtnBeauty);

		mProductView = (FrameLayout) view.findViewById(R.id.im_msg_product);
		mProductView.setOnClickListener(this);
		mPromptFrame = (LinearLayout) view.findViewById(R.id.im_msg_prompt);
		// One manager per gift animation slot, fed by gift type in the chat case of the handler.
		gift1Manager = new Gift1Manager((LinearLayout) view.findViewById(R.id.im_msg_anim1));
		gift2Manager = new Gift2Manager((FrameLayout) view.findViewById(R.id.im_msg_anim2));
		gift3Manager = new Gift3Manager((FrameLayout) view.findViewById(R.id.im_msg_anim3));
		gift4Manager = new Gift4Manager((FrameLayout) view.findViewById(R.id.im_msg_anim4));
		gift5Manager = new Gift5Manager((FrameLayout) view.findViewById(R.id.im_msg_anim5));

		// all popwindow are here
		mWidgetContainer = new SlidingUpView(this, (ViewGroup) getWindow().getDecorView());
		// Showing a widget hides the overlay with isSlidingShow set, so no close dialog opens.
		// Dismissing the widget shows the overlay again.
		mWidgetContainer.setListener(new SlidingUpView.OnSlidingListenenr() {
			@Override
			public void onSlidingShow() {
				if (mOverVideoView != null) {
					isSlidingShow = true;
					mOverVideoView.dismiss();
				}
			}

			@Override
			public void onSlidingDismiss() {
				if (mOverVideoView != null) {
					isSlidingShow = false;
					mOverVideoView.showAtLocation(mVideoView2, Gravity.CENTER, 0, 0);
				}
			}
		});

	}

	// 设置弹幕显隐
	private void setDanmuVisibility(boolean isVisibility) {
		// Callers run after initView, so all three managers exist.
		if (isVisibility) {
			mDanmuMgrAll.show();
			mDanmuMgrUp.show();
			mDanmuMgrDown.show();
		} else {
			mDanmuMgrAll.hide();
			mDanmuMgrUp.hide();
			mDanmuMgrDown.hide();
		}
	}

	/**
	 * Mode 0 adds nothing, because the list shows instead of danmu.
	 */
	private void showDanmu(TextMsg textMsg) {
		if ((mDanmuMgrAll != null) && (mDanmuMgrUp != null) && (mDanmuMgrDown != null)) {
			GiftInfo giftInfo = CmdParser.fromJsonObject(textMsg.getData(), GiftInfo.class);
			if (currentMode == 3) {
				mDanmuMgrAll.addDanmu(textMsg.getUrl(), textMsg.getName(), textMsg.getText(), textMsg.type, giftInfo);
			} else if (currentMode == 1) {
				mDanmuMgrUp.addDanmu(textMsg.getUrl(), textMsg.getName(), textMsg.getText(), textMsg.type, giftInfo);
			} else if (currentMode == 2) {
				mDanmuMgrDown.addDanmu(textMsg.getUrl(), textMsg.getName(), textMsg.getText(), textMsg.type, giftInfo);
			}
		}
	}

	/**
	 * 显隐vip标签 1.vip 2.type
	 */
	private void showVip(boolean isShow) {
		// Same vipFrom to image mapping as in initView, gated by isShow.
		if (isShow) {
			if (mProgram.user.vip == 1) {
				mVip.setVisibility(View.VISIBLE);
				if (mProgram.user.vipFrom == 0) {
					mVip.setImageResource(R.drawable.ic_vip_personal);
				} else if (mProgram.user.vipFrom == 1) {
					mVip.setImageResource(R.drawable.ic_vip_reder);
				} else if (mProgram.user.vipFrom == 2) {
					mVip.setImageResource(R.drawable.ic_vip_merchant);
				} else if (mProgram.user.vipFrom == 3) {
					mVip.setImageResource(R.drawable.ic_vip_enterprise);
				} else if (mProgram.user.vipFrom == 4) {
					mVip.setImageResource(R.drawable.ic_vip_official);
				}
			} else {
				mVip.setVisibility(View.GONE);
			}
		} else {
			mVip.setVisibility(View.GONE);
		}
	}

	/**
	 * 键盘弹起
	 */
	private void onShowKeyboard() {
		// Marks the keyboard as up before showInput hides the other views.
		mShowKeyBoard = true;
		showInput();
	}

	/**
	 * 键盘回落 重新设置dismiss前的view
	 */
	private void onHideKeyboard() {
		// Restores what showInput hid. The chat list is shown and scrolled 100 ms later through
		// MSG_SHOW_CHAT_LIST, and only in list mode.
		mShowKeyBoard = false;
		mImMsgView.setVisibility(View.GONE);
		mOptBar.setVisibility(View.VISIBLE);
		mBtnCamera.setVisibility(View.VISIBLE);
		mBtnBeauty.setVisibility(View.VISIBLE);
		mRlHostHead.setVisibility(View.VISIBLE);
		mLiveTitleLayout.setVisibility(View.VISIBLE);
		mHostHead.setVisibility(View.VISIBLE);
		mLiveInfoView.setVisibility(View.VISIBLE);
		mProductView.setVisibility(View.VISIBLE);
		mPromptFrame.setVisibility(View.VISIBLE);
		mShowProductOne.setVisibility(View.VISIBLE);
		mShowProductTwo.setVisibility(View.VISIBLE);
		mShowProductThree.setVisibility(View.VISIBLE);
		if (mOrderNumView.getText().toString().trim().length() > 0) {
			mOrderNumLL.setVisibility(View.VISIBLE);
		}
		mHandler.sendEmptyMessageDelayed(MSG_SHOW_CHAT_LIST, 100);
		mTalkImage.setVisibility(View.VISIBLE);
		mSmallProduct.setVisibility(View.VISIBLE);
	}

	/** 发送聊天消息 **/
	private void sendImMsg() {
		// Text matching a sound keyword, compared after upper-casing, plays that sound instead of
		// being sent. Other non-blank text is sent on the app thread pool, saved as a comment at
		// the current second, and the keyboard is hidden.
		if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
			final String msg = mEditTextInputMsg.getText().toString();
			// 输入音效关键字时播放音效
			if (Constants.getEffets().containsKey(msg.toUpperCase())) {
				mEditTextInputMsg.setText("");
				playSound(Constants.getEffets().get(msg.toUpperCase()));
			} else if (msg != null && !msg.trim().isEmpty()) {
				mEditTextInputMsg.setText("");
				AppImp.getApp().getThreadPoolExecutor().execute(new Runnable() {
					@Override
					public void run() {
						ImChatRoom.getIntance().sendTextMsg(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getIconUrl(),
								AppImp.getApp().getUS().getUserName(), msg, mSecond, getUserInfoService().getUserInfo().vip,
								getUserInfoService().getUserInfo().vipFrom, TextMsg.TYPE_TEXT, new GiftInfo());
					}
				});
				hideKeyboard(mEditTextInputMsg);
				addComment(msg, mSecond);
			}
		}
	}

	/**
	 * Loads the sound into the pool and plays the returned id.
	 */
	public void playSound(int resId) {
		soundPoolHelper.play(soundPoolHelper.load(resId));
	}

	/** 展示IM推送的商品 **/
	private void showImProduct(long prodcutId) {
		// Finds the product in the program's list; an id not in the list leaves the previous card.
		// The card is shown only with controls up and keyboard down, and each call restarts the 15
		// s removal.
		List<ProductInfo> list = mProgram.productList;
		if (list != null && list.size() > 0) {
			for (ProductInfo product : list) {
				if (product.productId == prodcutId) {
					mProductIm = product;
					if (mImProductWidget == null) {
						mImProductWidget = new ImProductWidget(this);
					}
					if (mProductView != null) {
						mProductView.removeAllViews();
						mProductView.addView(mImProductWidget);
					}
					mImProductWidget.setProductInfo(product);
					break;
				}
			}
		}
		if (mProductIm != null && mShowUI && !mShowKeyBoard) {
			mProductView.setVisibility(View.VISIBLE);
		} else {
			mProductView.setVisibility(View.GONE);
		}
		// 15秒后移除展示的商品
		mHandler.removeMessages(MSG_SHOW_PRODUCT_SUC);
		mHandler.sendEmptyMessageDelayed(MSG_SHOW_PRODUCT_SUC, 15000);
	}

	/** 连送礼物动画 **/
	private void sendContinueGift(TextMsg msg) {
		// The gift count and name come from the message's JSON data.
		GiftInfo giftInfo = CmdParser.fromJsonObject(msg.getData(), GiftInfo.class);
		LPAnimationManager.addAnimalMessage(new AnimMessage(msg.getUrl(), msg.getName(), giftInfo.getGiftCount().intValue(),
				giftInfo.getGiftName(), giftInfo.getGiftPic()));
	}

	/**
	 * type picks the prompt: -9 buying, -1 enter or follow with flag true for enter, 0 share, and
	 * 1 praise. Each call restarts the 3 s hide timer.
	 */
	private void addEnterPromptAnim(String prompt, boolean flag, int type) {
		if (promptView == null) {
			promptView = new PromptView(this);
			if (mPromptFrame != null) {
				mPromptFrame.removeAllViews();
				mPromptFrame.addView(promptView);
			}
		}
		switch (type) {
			case -9:
				promptView.updateBuying(prompt, flag);
				break;
			case -1:
				promptView.updateInfo(prompt, true, flag);
				break;
			case 0:
				promptView.updateShareInfo(prompt);
				break;
			case 1:
				promptView.updatePraiseInfo(prompt);
				break;
		}
		promptView.setAnimation(true);
		// 3秒后隐藏提示
		mHandler.removeMessages(MSG_PROMPT_SUC);
		mHandler.sendEmptyMessageDelayed(MSG_PROMPT_SUC, 3000);
		if (mPromptFrame != null) {
			if (mShowUI && !mShowKeyBoard) {
				mPromptFrame.setVisibility(View.VISIBLE);
			} else {
				mPromptFrame.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * promptView exists here, because MSG_PROMPT_SUC is only posted after addEnterPromptAnim has
	 * created it.
	 */
	private void addExitPromptAnim() {
		promptView.setAnimation(false);
	}

	/**
	 * Only one buy card shows at a time. A new one replaces the old and restarts the 4.5 s
	 * removal.
	 */
	private void addBuyAnim(CustomerMsg msg) {
		BuyView buyView = new BuyView(this);
		buyView.updateInfo(msg);
		if (mBuyRoot != null) {
			mBuyRoot.removeAllViews();
			mBuyRoot.addView(buyView);
		}
		mHandler.removeMessages(MSG_REMOVE_BUY);
		Message msge = new Message();
		msge.what = MSG_REMOVE_BUY;
		mHandler.sendMessageDelayed(msge, 4500);
	}

	/**
	 * There is no second button and no outside cancel, so the only action ends the broadcast.
	 */
	private void showSureCloseVideo() {
		TwoButtonAlertWindow window = new TwoButtonAlertWindow(this);
		window.setTitle("温馨提示");
		window.setShowTitle(true);
		window.setMessage(getString(R.string.error_network_stream_close));
		window.hideRightButton();
		window.setLeftBtn("结束直播", new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseVideo();
			}
		});
		window.getDialog().setCanceledOnTouchOutside(false);
		window.show();
	}

	/**
	 * The counter and bubble animation only update while controls are shown.
	 */
	private void doPraise() {
		if (mShowUI) {
			mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
			mBubbleView.startAnimation(screenSize[0], screenSize[1]);
		}
	}

	/**
	 * Type 1 messages are chat text for the handler, and type 2 custom messages are sorted in
	 * processCustomMsg. It returns false.
	 */
	@Override
	public boolean onNewMessages(List<BaseMessage> msgs) {
		for (BaseMessage msg : msgs) {
			switch (msg.getType()) {
				case 1: {
					Message message = new Message();
					message.what = MSG_REFRESH_CHAT;
					message.obj = msg;
					mHandler.sendMessage(message);
					break;
				}
				case 2:
					processCustomMsg((CustomerMsg) msg);
					break;
				default:
					break;
			}
		}
		return false;
	}

	/** 自定义消息分发到主线程 **/
	private void processCustomMsg(CustomerMsg msg) {
		// Runs on the caller's thread. Praise increments mPraiseNum here; every other type is only
		// wrapped for the handler. Exit messages carry the creator flag in arg2.
		Message message = new Message();
		switch (msg.getMsgType()) {
			case CustomerMsg.TYPE_ENTER_GROUP:
				message.what = MSG_USER_CHANGE;
				message.obj = msg;
				message.arg1 = 1;
				mHandler.sendMessage(message);
				break;
			case CustomerMsg.TYPE_EXIT_GROUP:
				message.what = MSG_USER_CHANGE;
				message.obj = msg;
				message.arg1 = 0;
				message.arg2 = CmdParser.fromJsonObject(msg.getData(), ExitObj.class).isCreator;
				mHandler.sendMessage(message);
				break;
			case CustomerMsg.TYPE_PRAISE:
				mPraiseNum++;
				mHandler.sendEmptyMessage(MSG_PRAISE_SUC);
				break;
			case CustomerMsg.TYPE_PRODUCT:
				message.what = MSG_IM_PRODUCT;
				message.obj = CmdParser.fromJsonObject(msg.getData(), ProductObj.class).productId;
				mHandler.sendMessage(message);
				break;
			case CustomerMsg.TYPE_FOLLOW:
				message.what = MSG_FOLLOW_SUC;
				message.obj = msg;
				mHandler.sendMessage(message);
				break;
			case CustomerMsg.TYPE_BOUGHT:
				message.what = MSG_IM_PRODUCT_BUY;
				message.obj = msg;
				mHandler.sendMessage(message);
				break;
			case CustomerMsg.TYPE_SHARED:
				message.what = MSG_IM_SHARED;
				message.obj = msg;
				mHandler.sendMessage(message);
				break;
			case CustomerMsg.TYPE_PRAISE_FIRST:
				message.what = MSG_IM_PRAISED;
				message.obj = msg;
				mHandler.sendMessage(message);
				break;
			case CustomerMsg.TYPE_BUYING_NEW:
				message.what = MSG_IM_BUYING_NEW;
				message.obj = msg;
				mHandler.sendMessage(message);
				break;
			case CustomerMsg.TYPE_RED_PACKET_QUEUE:
				message.what = MSG_IM_RED_PACKET_QUEUE;
				message.obj = msg;
				mHandler.sendMessage(message);
				break;
			case CustomerMsg.TYPE_RED_PACKET_NEW:
				message.what = MSG_IM_RED_PACKET_NEW;
				message.obj = msg;
				mHandler.sendMessage(message);
				break;
			case CustomerMsg.TYPE_PUSH_AD_PUBLISH:
				message.what = MSG_IM_PUSH_AD_PUBLISH;
				message.obj = msg;
				mHandler.sendMessage(message);
				break;
			case CustomerMsg.TYPE_PUSH_AD_DELETE:
				message.what = MSG_IM_PUSH_AD_DELETE;
				message.obj = msg;
				mHandler.sendMessage(message);
				break;
			default:
				break;
		}
	}

	/**
	 * Own sends are echoed: a sent text is shown like an incoming one, and a sent product push
	 * shows the card. Other results are only logged.
	 */
	@Override
	public void onSuccess(int type, Object obj) {
		String txt = null;
		switch (type) {
			case IImCallback.TYPE_CREATE_GROUP:
				txt = "create group";
				break;
			case IImCallback.TYPE_JOIN_GROUP:
				txt = "join group";
				break;
			case IImCallback.TYPE_SEND_MSG:
				txt = "send msg";
				BaseMessage baseMessage = (BaseMessage) obj;
				if (baseMessage.getType() == 1) {
					Message message = new Message();
					message.what = MSG_REFRESH_CHAT;
					message.obj = obj;
					mHandler.sendMessage(message);
				} else if (baseMessage.getType() == 2 && obj instanceof CustomerMsg) {
					CustomerMsg product = (CustomerMsg) obj;
					// Only product pushes are echoed. For other custom types the
					// method returns before the log line.
					if (product.getMsgType() != CustomerMsg.TYPE_PRODUCT) {
						return;
					}
					Message message = new Message();
					message.what = MSG_IM_PRODUCT;
					message.obj = CmdParser.fromJsonObject(product.getData(), ProductObj.class).productId;
					mHandler.sendMessage(message);
				}
				break;
			case IImCallback.TYPE_EXIT_GROUP:
				txt = "exit group";
				break;
			case IImCallback.TYPE_DELETE_GROUP:
				txt = "delete group";
				break;
			default:
				break;
		}
		Log.v("LVB", "chatRoom success: " + txt);
	}

	/**
	 * Errors are only logged, by type.
	 */
	@Override
	public void onError(int type, int errCode, String msg) {
		String txt = null;
		switch (type) {
			case IImCallback.TYPE_CREATE_GROUP:
				txt = "create group";
				break;
			case IImCallback.TYPE_JOIN_GROUP:
				txt = "join group";
				break;
			case IImCallback.TYPE_SEND_MSG:
				txt = "send msg";
				break;
			case IImCallback.TYPE_EXIT_GROUP:
				txt = "exit group";
				break;
			case IImCallback.TYPE_DELETE_GROUP:
				txt = "delete group";
				break;
			default:
				break;
		}
		Log.v("LVB", "chatRoom error: " + txt);
	}

	/**
	 * Hides the keyboard when the soft input mode is not the hidden state and a view has focus,
	 * then sets the hidden state. It returns whether it hid the keyboard.
	 */
	public boolean hideMsgIputKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
			mInputKeyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			return true;
		}
		return false;
	}

	/**
	 * 左右滑动隐藏/显示界面
	 */
	OnLvbEventListener onLvbEventListener = new OnLvbEventListener() {
		@Override
		public void onClick() {
		}

		@Override
		public void onLongClick() {
		}

		@Override
		public void onLeftSliding() {
			doHideView();
		}

		@Override
		public void onRightSliding() {
			doVisibilityView();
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
	};

	/**
	 * Pulling the list loads the page at mPage, the next older one after any earlier pages.
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		getMessageList();
	}

	private int mPage = 1;

	/**
	 * Only runs for continued programs. It loads 100 type-1 comments from page mPage; the reply's
	 * hasMore goes in arg1.
	 */
	private void getMessageList() {
		if (isContinue) {
			GetProgramCommentReq req = new GetProgramCommentReq();
			req.pageNum = mPage;
			req.pageSize = 100;
			req.programId = mProgram.programId;
			req.type = 1;
			CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_COMMENT, req, GetProgramCommentRsp.class, new CmdCallback() {
				@Override
				public void onSuccess(BaseResponse data) {
					GetProgramCommentRsp rsp = (GetProgramCommentRsp) data;
					Message msg = new Message();
					msg.what = MSG_REFRESH_MSG_SUC;
					msg.arg1 = rsp.hasMore;
					msg.arg2 = 0;
					msg.obj = rsp.commentList;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onError(int error, String msg) {
					mHandler.sendEmptyMessage(MSG_REFRESH_MSG_FAL);
				}
			});
		}
	}

	// 上传评论
	private void addComment(String content, long pointTime) {
		// Saves a plain text comment at the given second. The fixed fields mark it as text with no
		// product or gift.
		SendProgramCommentReq req = new SendProgramCommentReq();
		req.content = content;
		req.programId = mProgram.programId;
		req.pointTime = pointTime;
		req.productName = "没有";
		req.productCount = 0L;
		req.messageType = 0L;
		req.giftType = -1L;
		req.picture = "";
		CmdConnector.sendRequest(CmdCommand.CMD_SEND_PROGRAM_COMMENT, req, SendProgramCommentRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
			}

			@Override
			public void onError(int error, String msg) {
			}
		});
	}

	// 第一页 每次6个
	private void getProductOrderNum() {
		// The reply goes to the handler, which shows productTotal.
		GetProductOrderNumReq req = new GetProductOrderNumReq();
		req.pageNum = 1;
		req.pageSize = 6;
		req.programId = mProgram.programId;
		req.orderType = 1;
		CmdConnector.sendRequest(CmdCommand.CMD_GET_ORDER_INFO, req, GetProductOrderNumRsp.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				mHandler.obtainMessage(MSG_GET_ORDER_NUM_SUC, data).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				mHandler.sendEmptyMessage(MSG_GET_ORDER_NUM_FAIL);
			}
		});
	}

	// 获取主播直播间的总H豆
	private void getBeanBontributeList(long userId) {
		// Page 1 with one item is requested, and only beanTotal is read from the reply.
		BeanBontributeListReq req = new BeanBontributeListReq();
		req.flag = 1;
		req.userId = userId;
		req.pageNum = 1;
		req.pageSize = 1;
		CmdConnector.sendRequest(CmdCommand.CMD_BEAN_BONTRIBUTE_LIST, req, BeanBontributeListRsp.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				BeanBontributeListRsp rsp = (BeanBontributeListRsp) data;
				mHandler.obtainMessage(MSG_BEAN_BONTRIBUTE_SUC, Long.valueOf(rsp.beanTotal)).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				mHandler.obtainMessage(MSG_BEAN_BONTRIBUTE_ERR, msg).sendToTarget();
			}
		});
	}

	/**
	 * Hides the order label while the dialog is open. On dismiss it refreshes the bean total and
	 * shows the label again; type 1 broadcasts hide the tabs.
	 */
	private void showProductOrderInfo() {
		final LvbProductOrderDialog dialog = new LvbProductOrderDialog(this, mProgram.programId);
		if (liveType == 1) {
			dialog.setTabsdGone();
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				isShowOrderInfo = false;
				getBeanBontributeList(mProgramRoom.userId);
				mOrderNumLL.setVisibility(View.VISIBLE);
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		isShowOrderInfo = true;
		mOrderNumLL.setVisibility(View.GONE);

	}

	/**
	 * 红包入口状态
	 */
	private void loadRedPacket() {
		// The entrance flag goes to the handler. Both outcomes dismiss any loading dialog.
		BaseRequest req = new BaseRequest();
		CmdConnector.sendRequest(CmdCommand.CMD_RED_PACKET_ENTRANCE_STATE, req, RedPacketEntranceStateRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				RedPacketEntranceStateRsp rsp = (RedPacketEntranceStateRsp) data;
				mHandler.obtainMessage(MSG_RED_PACKET_ENTRANCE_STATE, 0, 0, rsp.redPackeEntrance).sendToTarget();
				getProgressTip().dismissLoadingDialog();
			}

			@Override
			public void onError(int error, String msg) {
				getProgressTip().dismissLoadingDialog();
			}
		});
	}

	/**
	 * Switches the header from the entry text to a labelled countdown. intervalTime is in seconds,
	 * so 30 runs a 30000 ms countdown, whose end brings the entry text back.
	 */
	private void bindRedPacketData(RedPacket redPacket) {
		if (isRedPacket) {
			mLvbRedPacketEntry.setVisibility(View.GONE);
			mLvbRedPacketLayout.setVisibility(View.VISIBLE);
			int itemType = redPacket.itemType;
			switch (itemType) {
				case RedPacket.ITEM_TYPE_NONE:
					mLvbRedPacketType.setText("直播间红包");
					break;
				case RedPacket.ITEM_TYPE_FOLLOWED:
					mLvbRedPacketType.setText("粉丝红包");
					break;
				case RedPacket.ITEM_TYPE_BOUGHT:
					mLvbRedPacketType.setText("消费者红包");
					break;
			}
			long validTime = redPacket.intervalTime;
			mLvbRedPacket.start(validTime * 1000);
		}
	}

	@Override
	public void onUploadProgress(double percent) {

	}

	/**
	 * Ends the loading dialog started by uploadImgs and reports the failure.
	 */
	@Override
	public void onUploadFailed(int errorCode, String errorMsg) {
		getProgressTip().dismissLoadingDialog();
		getToastTip().showToast("上传失败");
	}

	/**
	 * isTimer picks which pair of codes the result is posted to; arg1 carries the praise count.
	 */
	private void getProgramInfo(final boolean isTimer) {
		if (mProgram != null && mProgram.programId != 0) {
			GetProgramInfoReq req = new GetProgramInfoReq();
			req.programId = mProgram.programId;
			CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req, GetProgramInfoRsp.class, new CmdCallback() {
				@Override
				public void onSuccess(BaseResponse data) {
					Message message = new Message();
					message.what = isTimer ? MSG_QUERY_PROGRAM_STATE_SUC : MSG_QUERY_PROGRAM_SUC;
					message.obj = ((GetProgramInfoRsp) data).programInfo;
					message.arg1 = ((GetProgramInfoRsp) data).praise;
					mHandler.sendMessage(message);
				}

				@Override
				public void onError(int error, String msg) {
					mHandler.sendEmptyMessage(isTimer ? MSG_QUERY_PROGRAM_STATE_FAL : MSG_QUERY_PROGRAM_ERR);
				}
			});
		}
	}

	/**
	 * On a connectivity change, mobile up with Wi-Fi down shows a one-time alert offering to leave
	 * or go on. Other combinations clear the latch, and no network at all also shows a toast.
	 */
	private class LvNetworkReceiver extends BroadcastReceiver {

		@Override
		@SuppressLint("ResourceAsColor")
		public void onReceive(Context context, final Intent intent) {
			// 如果相等的话就说明网络状态发生了变化
			if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
				final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info1 = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo info2 = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				manager.getActiveNetworkInfo();
				if (info1 != null && info1.isConnected() && info2 != null && !info2.isConnected() && !isSure) {
					if (!isNetworkAvailable) {
						isNetworkAvailable = true;
						final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(LvbHostActivity.this);

						// 改变右边button的颜色
						alertWindow.setRightButtonColor(R.color.red);

						// 提示已切换至移动数据
						alertWindow.setMessage("Wi-Fi已断开，切换至移动数据");
						alertWindow.setLeftBtn("流量伤不起", new OnClickListener() {
							@Override
							public void onClick(View v) {
								isExitActivity = true;
								alertWindow.dismiss();
								finish();
							}
						});
						alertWindow.setRightBtnText("任性看视频", new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertWindow.dismiss();
							}
						});
						alertWindow.show();
					}
				} else if (info1 != null && info1.isConnected() && info2 != null && info2.isConnected()) {
					isNetworkAvailable = false;
				} else if (info1 != null && !info1.isConnected() && info2 != null && info2.isConnected()) {
					isNetworkAvailable = false;
				} else if (info1 != null && !info1.isConnected() && info2 != null && !info2.isConnected()) {
					isNetworkAvailable = false;
					getToastTip().showToast("当前无网络，请检测网络链接状态");
				}
			}
		}

	}

	/**
	 * Touches are forwarded to the push window when it exists.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pushAdWindow != null) {
			pushAdWindow.onTouchEvent();
		}
		return super.onTouchEvent(event);
	}

}
