/*
 * Runs the viewer side of a live room. It plays one stream through LivePlayer, joins the room's IM
 * group and, once the first connection settles, lays a full-screen PopupWindow of chat, gift,
 * product, red-packet and praise controls over the video. Player events, IM messages and network
 * replies are posted as Messages to mHandler, whose what code picks the UI update, so those
 * updates run on the main looper. Payment and gift-reward results go instead through getHandler()
 * into handleMsg. The room is left in one of three ways: the confirm dialog calls onCloseVideo,
 * anchorExit opens the result page, or goToSmall finishes so that onDestroy reopens playback in a
 * floating window.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePlayerDelegate;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMUserStatusListener;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import la.meizhi.app.DataKeeper;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.FastblurView;
import la.meizhi.app.gogal.activity.home.OnSharedListener;
import la.meizhi.app.gogal.activity.lvb.anim.Gift1Manager;
import la.meizhi.app.gogal.activity.lvb.anim.Gift2Manager;
import la.meizhi.app.gogal.activity.lvb.anim.Gift3Manager;
import la.meizhi.app.gogal.activity.lvb.anim.Gift4Manager;
import la.meizhi.app.gogal.activity.lvb.anim.Gift5Manager;
import la.meizhi.app.gogal.activity.lvb.award.AwardAddressListWidget;
import la.meizhi.app.gogal.activity.lvb.award.AwardListWidget;
import la.meizhi.app.gogal.activity.lvb.award.GalCoinRechargeActivity;
import la.meizhi.app.gogal.activity.lvb.danmu.DanmuMgr;
import la.meizhi.app.gogal.activity.lvb.danmu.DanmuPop;
import la.meizhi.app.gogal.activity.lvb.event.LvbEventHelper;
import la.meizhi.app.gogal.activity.lvb.event.OnLvbEventListener;
import la.meizhi.app.gogal.activity.lvb.poplive.MyWindowManager;
import la.meizhi.app.gogal.activity.lvb.push.GuestPushAdWindow;
import la.meizhi.app.gogal.activity.lvb.redpacket.OnRedPacketListener;
import la.meizhi.app.gogal.activity.lvb.redpacket.RedPackageInputView;
import la.meizhi.app.gogal.activity.lvb.redpacket.RedPackageQueueView;
import la.meizhi.app.gogal.activity.lvb.redpacket.RedPackageRankingView;
import la.meizhi.app.gogal.activity.lvb.redpacket.RedPacketCountDownWindow;
import la.meizhi.app.gogal.activity.market.v2.Constants;
import la.meizhi.app.gogal.activity.order.OnPayListener;
import la.meizhi.app.gogal.activity.order.OnRedPackagePayListener;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.activity.user.PersonalWidget;
import la.meizhi.app.gogal.activity.user.UserWidget;
import la.meizhi.app.gogal.activity.user.activities.LoadActivitiesUtils;
import la.meizhi.app.gogal.activity.user.wallet.WalletPsdActivity;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.BonusActivity;
import la.meizhi.app.gogal.entity.CommentEntity;
import la.meizhi.app.gogal.entity.OrderDetail;
import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.gogal.entity.ProductIdList;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.ReceiptAddress;
import la.meizhi.app.gogal.entity.RecordDownNumInfo;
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
import la.meizhi.app.gogal.proto.activities.ActivityByEntranceTypeReq;
import la.meizhi.app.gogal.proto.ad.UpdateRecommendReq;
import la.meizhi.app.gogal.proto.award.BeanBontributeListReq;
import la.meizhi.app.gogal.proto.award.BeanBontributeListRsp;
import la.meizhi.app.gogal.proto.award.RewardGirfReq;
import la.meizhi.app.gogal.proto.award.RewardGirfRsp;
import la.meizhi.app.gogal.proto.cart.SubmitOrderReq;
import la.meizhi.app.gogal.proto.order.CreateOrderInfoRsp;
import la.meizhi.app.gogal.proto.program.CheckUserForbidCommentReq;
import la.meizhi.app.gogal.proto.program.CheckUserForbidCommentRsp;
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
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsReq;
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsRsp;
import la.meizhi.app.gogal.proto.program.SendHeartBeatRsp;
import la.meizhi.app.gogal.proto.program.SendProgramCommentReq;
import la.meizhi.app.gogal.proto.program.SendProgramCommentRsp;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseReq;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseRsp;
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
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.ActivePopHelper;
import la.meizhi.app.ui.widget.BubbleView;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.DialogFloatWindow;
import la.meizhi.app.ui.widget.NoScrollListView;
import la.meizhi.app.ui.widget.ResizeRelativeLayout;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshListView;
import la.meizhi.app.ui.widget.slidinglayout.SlidingUpView;
import la.meizhi.app.utils.AppInfoUtils;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.ScreenSizeUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.TimeFormatUtils;
import la.meizhi.app.utils.ToastUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

import master.flame.danmaku.ui.widget.DanmakuView;

import pl.droidsonroids.gif.enjoy.AnimMessage;
import pl.droidsonroids.gif.enjoy.LPAnimationManager;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class LvbGuestActivity extends LvbBaseActivity implements View.OnClickListener, IImCallback, ImMsgListener, PullToRefreshBase.OnRefreshListener, OnPayListener {

    /**
     * Values goToSmall passes to the next screen. FROM_ORDER goes under PYA_FROM when the buy
     * button opens OrderConfirmActivity, and FROM_PRODUCR goes to showProductDetailPage when a
     * product is only opened for viewing.
     */
    public static final int FROM_ORDER = 1;
    public static final int FROM_PRODUCR = 2;
    public static final String INTENT_EXTRA_BUY_ENTITY = "intent.extra.buy.entity";
    /**
     * Message codes for the payment and reward path. rewardGirf, submitOrder, checkUserBalance and
     * the pay callbacks post several of them through getHandler(), and handleMsg dispatches them.
     * The program-room and red-packet codes are posted to mHandler instead and handled there.
     */
    private static final int MSG_GET_BALANCE_SUC = 100;
    private static final int MSG_GET_BALANCE_FAL = 101;
    private static final int MSG_SUBMIT_ORDER_SUC = 102;
    private static final int MSG_SUBMIT_ORDER_FAIL = 103;
    private static final int MSG_PAY_SUC = 104;
    private static final int MSG_PAY_FAL = 105;
    private static final int MSG_PROGRAM_ROOM_SUC = 106;
    private static final int MSG_PROGRAM_ROOM_ERR = 107;
    private static final int MSG_PROGRAM_ROOM_DETAILS_SUC = 108;
    private static final int MSG_PROGRAM_ROOM_DETAILS_ERROR = 109;
    private static final int MSG_RED_PACKET_ENTRANCE_STATE = 110;
    private static final int MSG_SEND_RED_PACKET_RANKING_SUC = 111;
    private static final int MSG_SEND_RED_PACKET_RANKING_FAIL = 112;
    private static final int MSG_SEND_RED_PACKET_SUC = 113;
    private static final int MSG_SEND_RED_PACKET_FAIl = 114;
    private static final int MSG_RED_PAY_SUC = 115;
    private static final int MSG_RED_PAY_FAIL = 116;
    private static final int MSG_REWARD_GIRF_SUC = 117;
    private static final int MSG_REWARD_GIRF_FAIL = 118;
    /**
     * The two values payFrom can take. initWallet, onWalletClicked and the MSG_PAY_SUC branch of
     * handleMsg use it to choose between paying the first gift order and paying the red packet
     * just created.
     */
    public static final int PAY_TYPE_NORMAL = 0;
    public static final int PAY_TYPE_RED_PACKET = 1;
    /**
     * Intent extra keys for the order and detail screens. PYA_FROM carries FROM_ORDER, and
     * VIDEO_TYPE carries the video kind; this activity always sends VIDEO_LIVE.
     */
    public static final String PYA_FROM = "payFrom";
    public static final int VIDEO_LIVE = 1;
    public static final int VIDEO_REPLAY = 2;
    public static final String VIDEO_TYPE = "videoType";

    private AwardAddressListWidget awardAddressListWidget;
    private GiftInfo awardGiftInfo;
    /**
     * Set from MSG_GET_BALANCE_SUC. After a failed balance lookup it keeps its previous value, and
     * while it is null initWallet passes 0 as the balance.
     */
    private WalletInfo balanceInfo;// 钱包余额
    /**
     * Blurred bitmap behind the loading spinner. onCreate first builds it from default_banner so
     * the loading screen has an image, then replaces it with the blurred cover once ImageLoader
     * delivers that cover.
     */
    Bitmap fastblur;
    /**
     * True when the activity was reopened from the floating small window. It skips the
     * enter-program request, the first-praise IM notice and the automatic product list, and lets
     * showSelfBuyAnim replay the purchase made while the window was small.
     */
    private boolean fromSmall;
    /**
     * Product-list float window. showProducts rebuilds it on every call, and onDestroy dismisses
     * it.
     */
    private DialogFloatWindow fwd;
    /**
     * One animation lane per gift type. MSG_REFRESH_CHAT hands each gift TextMsg to at most one
     * lane, chosen by GiftInfo.getGiftType().
     */
    private Gift1Manager gift1Manager;
    private Gift2Manager gift2Manager;
    private Gift3Manager gift3Manager;
    private Gift4Manager gift4Manager;
    private Gift5Manager gift5Manager;
    private HostSpeakView hostSpeakView;
    private RedPackageInputView inputView; // 发红包界面
    /**
     * Flipped by both onStart and onStop, so it is true while the activity is started.
     * showProducts shows the float window only when it is true.
     */
    private boolean isActive;
    /**
     * Set before finishes caused by errors, a refused mobile network or the anchor leaving. The
     * overlay's OnDismissListener checks it, so those teardowns do not open the exit confirmation.
     */
    private boolean isExitActivity;
    /**
     * Guard that lets anchorExit run only once, even when both an IM exit notice and a
     * program-state check report that the room has ended.
     */
    private boolean isExited;
    /**
     * Set on a full buffer while isConnecting is still true. The same event clears it again and
     * posts MSG_RETRY_LIVE once, which restarts the stream and runs dismissConnecting.
     */
    private boolean isFirstBuffer;
    /**
     * Set when checkNewFeature says the newcomer guide has not yet been shown for this app
     * version. While it is true, dismissConnecting does not open the product list.
     */
    private boolean isFirstInstall;
    /**
     * Set on this viewer's first tap. It lets the one-time "lit up" IM notice and prompt go out
     * only once, while every tap still sends a praise.
     */
    private boolean isFirstPraise;
    private boolean isRedPacket;// 是否是红包直播间
    /**
     * Set by doClickProductBtn before the program is refreshed. MSG_QUERY_PROGRAM_SUC sees it,
     * clears it, re-enables the product button and opens the product list with the fresh data.
     */
    private boolean isShowProducts;
    /**
     * True while a SlidingUpView widget covers the screen. The overlay is dismissed for the
     * widget, and this flag keeps that dismissal from counting as a close request.
     */
    private boolean isSlidingShow;
    /**
     * Set by goToSmall just before finish. onDestroy then keeps the living flag true and opens the
     * floating small window.
     */
    private boolean isToSmall;
    private AwardListWidget mAwardListWidget;
    /**
     * Dot on the push button. setBadgeText("") is called when the room has a recommended picture,
     * and hide(false) is called when it is removed or the controls are hidden.
     */
    private Badge mBadge;
    private ImageButton mBtnAward;
    private ImageButton mBtnBeauty;
    private ImageButton mBtnCamera;
    private CheckedTextView mBtnDanmu;
    private ImageButton mBtnProduct;
    private ImageButton mBtnPush;
    private TextView mBtnShare;
    private BubbleView mBubbleView;
    private ImageView mButtonNewComerFinish;
    private ImageView mButtonNewComerNext;
    private TextView mButtonSendMsg;
    private RelativeLayout mBuyRoot;
    private ChatMsgListAdapter mChatAdapter;
    /**
     * Backing list of mChatAdapter. It is created in initTImView only for online programs, so it
     * stays null otherwise, and several handler cases check for that. New messages are appended at
     * the end; older pages from getMessageList are inserted at index 0.
     */
    private List<TextMsg> mChatList;
    private TextView mClockTextView;
    // 弹幕
    private DanmuMgr mDanmuMgrAll;
    /**
     * mDanmuMgrAll serves currentMode 3, mDanmuMgrUp mode 1 and mDanmuMgrDown mode 2. All three
     * are created in initView(View) and are shown, hidden, paused, resumed and destroyed together.
     */
    private DanmuMgr mDanmuMgrDown;
    private DanmuMgr mDanmuMgrUp;
    private DanmuPop mDanmuPop;
    /**
     * Screen size in pixels. doVideoFix uses it as the frame the decoded video is fitted into.
     */
    private DisplayMetrics mDisplayMetrics;
    private EditText mEditTextInputMsg;
    private FrameLayout mFLayoutNewComer;
    private TextView mFocusTag;
    private LinearLayout mGiftContainer; // 礼物动画
    private CircleImageView mHostHead;
    private FrameLayout mHostSpeakFrame;
    private View mImMsgView;
    private ImProductWidget mImProductWidget;
    private InputMethodManager mInputKeyBoard;
    /**
     * Starts as mProgram.user.isIntro != 0 in initView(View) and is flipped by
     * MSG_CHANGE_FOLLOW_SUC. Timer15s reads it to decide whether to show the follow prompt.
     */
    private boolean mIsFollowed;
    private PullToRefreshListView mListViewMsgItems;
    private TextView mLiveGogalNum; // 直播间格豆号
    private View mLiveInfoView; // 直播间主播信息之类
    private TextView mLiveLable; // 直播间标签
    private LinearLayout mLiveTitleLayout;
    private ImageView mLoadingBg;
    private ImageView mLoadingGif;
    /**
     * 积分入口
     */
    private LinearLayout mLvbActivities;
    /**
     * List inside mLvbActivities. showActivities fills it and hides the whole strip when the list
     * is empty.
     */
    private NoScrollListView mLvbActivitiesList;
    // 红包相关
    private CountdownView mLvbRedPacket;
    /**
     * Entry to the red-packet queue. It is shown while no countdown runs and swapped with
     * mLvbRedPacketLayout by bindRedPacketData and by the countdown's end listener.
     */
    private TextView mLvbRedPacketEntry;
    private RelativeLayout mLvbRedPacketFrame; // 红包popu
    private LinearLayout mLvbRedPacketLayout;
    private TextView mLvbRedPacketType; // 直播间主界面上 红包的类型
    private TextView mLvbStateTextView;
    private Timer mLvbTimer;
    private ImageView mNewComerZBThree;
    private int mOnlineNumber;
    private ViewGroup mOptBar;
    private LinearLayout mOrderNumLL;
    private TextView mOrderNumView;
    /**
     * Full-screen popup holding every interactive control over the video. Many handler cases check
     * it for null, because player and IM events can arrive before showVideoOverView has built it.
     */
    PopupWindow mOverVideoView;
    /**
     * Viewer and praise counters start from the program extras. IM enter notices only ever raise
     * them, because the larger value is kept. The enter response and heartbeats overwrite them
     * outright.
     */
    private int mPlayNum;
    private TextView mPlayNumTextView;
    /**
     * Root of the overlay. Its resize callback infers whether the keyboard is open from changes in
     * height.
     */
    ResizeRelativeLayout mPopUpRoot;
    private int mPraiseNum;
    private TextView mPraiseNumTextView;
    private ProductInfo mProductIm;
    /**
     * Purchase passed back under INTENT_EXTRA_BUY_ENTITY when the activity returns from the small
     * window. showSelfBuyAnim turns it into one MSG_IM_PRODUCT_BUY and then clears it.
     */
    private ProductObj mProductObj;
    private FrameLayout mProductView;
    private LinearLayout mPromptFrame;
    private String mPushUrl;
    private LvbResource mResource;
    private RelativeLayout mRlHostHead;
    /**
     * Elapsed seconds of the live session. It starts at the first video's vDuration rather than 0,
     * and mLvbTimerTask adds one each second. It is the timestamp attached to chat, gift and
     * comment messages.
     */
    private int mSecond;
    /**
     * True while the input keyboard is up. Together with mShowUI it decides whether the product
     * card, prompts, host-speech banner, thumbnails and order label may be made visible.
     */
    private boolean mShowKeyBoard;
    private ImageView mShowProductOne;
    private ImageView mShowProductThree;
    private ImageView mShowProductTwo;
    /**
     * False after a left or right swipe hides the controls. While it is false, taps send no praise
     * and gift and buy animations are skipped.
     */
    private boolean mShowUI;
    private LinearLayout mSmallProduct;
    /**
     * Decoded video size parsed from the PLAY_STREAM_INFO text. doVideoFix reads both fields as
     * floats so that their ratios are not cut down by integer division.
     */
    private float mSrcHeight;
    private float mSrcWidth;
    private ImageView mTalkImage;
    private TextView mTitleTextView;
    private SurfaceView mVideoView;
    private ImageView mVip;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Sliding panel that hosts user widgets. Showing it dismisses the overlay, and closing it
     * shows the overlay again at the video view.
     */
    private SlidingUpView mWidgetContainer;
    /**
     * Orders created by submitOrder. initWallet and the wallet-password flow pay only the first
     * entry.
     */
    private List<OrderInfo> orderList;// 订单列表
    private PromptView promptView;
    private GuestPushAdWindow pushAdWindow;
    private RedPackageQueueView queueView;// 红包排队界面
    private RedPackageRankingView rankingView; // 发红包排行榜界面
    private ReceiptAddress receiptAddress;// 收货地址
    /**
     * Connectivity receiver. initPlayer registers it only after a play URL was found and playback
     * started, so onDestroy unregisters it only when it is non-null.
     */
    private LvNetworkReceiver receiver;
    /**
     * Serial of the red packet created by sendRedPackage. It is stored, together with the total,
     * on MSG_SEND_RED_PACKET_SUC before the balance lookup, so initWallet and the password flow
     * can pay for that packet.
     */
    private String redPacketSn;
    private double redPacketTotalMoney;
    private RelativeLayout root;
    private int[] screenSize;
    /**
     * Gift last picked in the gift list. MSG_REWARD_GIRF_SUC announces this object with the count
     * the server confirmed.
     */
    private VirtualGift sendGift;
    /**
     * Product id from the latest show-product message. It is kept until the program refresh
     * arrives, and then showImProduct looks it up in the fresh product list.
     */
    private long showID;
    private ImageButton topOptBtn;
    private TextView tvIMDisconnected;// IM连接断开
    private TwoButtonAlertWindow window;
    /**
     * Mode 0 shows the chat list. Any other value hides the list and shows the danmaku views, and
     * showDanmu picks the manager by this value.
     */
    private int currentMode = 0;// 播放模式，0：ImBarrage,1:danmu_up,2:danmu_down,3:danmu_ImBarrage_up_down
    /**
     * Set in initPlayer when the network at start is not Wi-Fi. While it is true,
     * LvNetworkReceiver never shows the Wi-Fi-lost dialog.
     */
    private boolean isSure = false;
    /**
     * Latched when the Wi-Fi-lost dialog is shown, so repeated broadcasts do not stack dialogs. It
     * is cleared whenever Wi-Fi is connected again or no network is left.
     */
    private boolean isNetworkAvailable = false;
    /**
     * Step of the newcomer guide. "ONE" means the next button is pending, and "TWO" means next was
     * tapped and the finish button is showing. Finishing resets it to "ONE".
     */
    private String NEW_COMER_FLAG = "ONE";
    /**
     * Set by bindData after the first comment-page result, whether it succeeded or failed. Until
     * then, red-packet queue messages do not open countdown windows.
     */
    private boolean hasLoaded = false;
    /**
     * Ids of the most recently shown products, oldest first, at most three. showImProductSmall
     * maps index 0 to mShowProductThree, 1 to mShowProductTwo and 2 to mShowProductOne.
     */
    private List<Long> mShowProductList = new ArrayList<>();
    /**
     * Set when a show-product message arrives. It routes the next program refresh to
     * showImProduct, and the delayed MSG_SHOW_PRODUCT_SUC clears it when the large card shrinks to
     * thumbnails.
     */
    private boolean isShowProductSmall = false;

    // 直播计时，每秒刷新一次
    private TimerTask mLvbTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on mLvbTimer's background thread, so it only bumps mSecond and posts
            // MSG_TIMER_TASK. The clock text is then set on the main looper.
            ++mSecond;
            mHandler.sendEmptyMessage(MSG_TIMER_TASK);
        }
    };

    /**
     * Number of PLAY_STREAM_RETRY events since the last successful connect. PLAY_STREAM_SUCC
     * resets it to 0, and the third retry finishes the activity.
     */
    private int mRetry = 0;

    /**
     * Started when the player reports an empty buffer and cancelled when the buffer fills. If the
     * buffer stays empty for the full 46 seconds, onFinish refreshes the program with isTimer
     * false. In MSG_QUERY_PROGRAM_SUC an offline program then ends at the result page, and a
     * still-online one closes the activity with a network-error toast.
     */
    CountDownTimer mCountDown = new CountDownTimer(46000L, 1000L) {
        @Override
        public void onFinish() {// 当入计时器超时时，执行下面的代码。
            queryProgram(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    };

    /**
     * 倒计时15s，提示关注
     */
    private CountDownTimer Timer15s = new CountDownTimer(15000L, 15000L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The tick interval equals the total, so only onFinish does anything. bindData starts
            // it after a comment-page result. onDestroy cancels it and sets it to null, and
            // bindData checks for null before restarting it.
            if (mProgram != null && !mIsFollowed) {
                showFollowPage();
            }
        }
    };

    private int payFrom = PAY_TYPE_NORMAL;// 支付来源,0常规，1红包
    private List<RedPacket> mImRedPackets = new ArrayList<>();

    /**
     * Registered in initView() for the login-success broadcast and unregistered in onDestroy.
     * After a login made from this screen, it makes sure IM is logged in and then joins the room
     * group.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("LVB", "onReceive:" + intent.getAction());
            if (intent.getAction().equalsIgnoreCase("intent.receiver.login.success")) {// 登录成功IM广播
                // When IM is not logged in, joinGroup runs only from the login success callback. A
                // failed login only logs, and the viewer stays out of the group.
                if (!ImManager.getIntance().loginSuccess()) {//重新登录im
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

    /**
     * Called by DanmuPop when the viewer picks a mode. Mode 0 unchecks the danmu toggle, shows the
     * chat list and hides the danmaku views. Any other mode checks the toggle, hides the list and
     * shows the danmaku views, and from then on showDanmu routes text by currentMode.
     */
    private DanmuPop.OnDanmuChangedListener danmuChangedListener = new DanmuPop.OnDanmuChangedListener() {

        @Override
        public void onChanged(int type) {
            currentMode = type;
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

    /**
     * Central dispatcher on the main looper. Its what codes come from this class, from inherited
     * constants such as MSG_START, and from NodeMediaSDK player events relayed by initPlayer. A
     * new code must differ from all of these, or it would fall into another case.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted once by initPlayer after playback starts. It holds the screen awake and
                // schedules the clock task every 1000 ms, starting immediately.
                case MSG_START:
                    mWakeLock.acquire();
                    mLvbTimer.schedule(mLvbTimerTask, 0L, 1000L);
                    break;
                // mSecond is converted to milliseconds for getClockString; for example, 125
                // seconds is passed as 125000.
                case MSG_TIMER_TASK:
                    if (mClockTextView != null) {
                        mClockTextView.setText(TimeFormatUtils.getClockString(mSecond * 1000));
                    }
                    break;
                // Server confirmed the entry. The handler adopts its counts, shows them if the
                // overlay exists, then announces the entry to the IM group with those counts.
                // Other clients raise their own counters from that notice in MSG_USER_CHANGE.
                case MSG_ENTER_SUC: {// 进入直播间成功
                    EnterLiveProgramRsp rsp = (EnterLiveProgramRsp) msg.obj;
                    if (rsp != null) {
                        mPraiseNum = rsp.praiseNum;
                        mPlayNum = rsp.playNum;
                        if (mOverVideoView != null) {
                            mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
                            mPlayNumTextView.setText(String.valueOf(mPlayNum));
                        }
                        ImChatRoom.getIntance().sendEnterGroup(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), AppImp.getApp().getUS().getIconUrl(), mPlayNum, mPraiseNum);
                    }
                    break;
                }
                // Posted by processCustomMsg after another viewer's praise has already incremented
                // mPraiseNum. It is an empty message, so arg1 is 0 and Math.max keeps the current
                // count before doPraise redraws and animates it.
                case MSG_PRAISE_SUC:// 处理点赞数的更新
                    if (mOverVideoView != null) {
                        mPraiseNum = Math.max(msg.arg1, mPraiseNum);
                        // 播放点赞动画
                        doPraise();
                    }
                    break;
                // Text message, either received or echoed after this viewer sent it. While the
                // overlay exists it is appended to the chat list. Text and gift types are also
                // offered to the danmaku views, and gifts are queued on one animation lane while
                // the controls are visible.
                case MSG_REFRESH_CHAT:// 收到文本消息
                    if (mOverVideoView != null) {
                        mChatList.add((TextMsg) msg.obj);
                        mListViewMsgItems.scrollToBottom();
                        TextMsg tm = (TextMsg) msg.obj;
                        if (tm.type == TextMsg.TYPE_TEXT || tm.type == TextMsg.TYPE_GIFT) {// 普通消息，礼物消息才显示在上弹幕上
                            showDanmu((TextMsg) msg.obj);
                        }
                        // The gift type chooses the lane: TYPE_NORMAL goes to gift1Manager, 1 to
                        // gift3Manager, 2 to gift4Manager, 3 and 4 to gift2Manager, 5 to
                        // gift5Manager, and TYPE_CONTINOE to the continuous-gift animation. An
                        // unknown type animates nothing but still reaches addHostSpeakView.
                        if (tm.type == TextMsg.TYPE_GIFT && mShowUI) {// 礼物消息
                            GiftInfo giftInfo = CmdParser.fromJsonObject(tm.getData(), GiftInfo.class);
                            if (giftInfo != null) {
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
                                    case 4:
                                        gift2Manager.addGift(tm);
                                        break;
                                    case 5:
                                        gift5Manager.addGift(tm);
                                        break;
                                    case VirtualGift.TYPE_CONTINOE:
                                        sendContinueGift(tm);
                                        break;
                                    default:
                                        break;
                                }
                                // Shows a banner only when the gift sender is the host; see
                                // addHostSpeakView.
                                addHostSpeakView((TextMsg) msg.obj);
                            }
                        } else if (tm.type == TextMsg.TYPE_RP_NOTICE || tm.type == TextMsg.TYPE_RP_SEND || tm.type == TextMsg.TYPE_RP_COUNT_DOWN || tm.type == TextMsg.TYPE_RP_ALLOT || tm.type == TextMsg.TYPE_RP_SNAG || tm.type == TextMsg.TYPE_RP_OVER) {
                            TextMsg obj = (TextMsg) msg.obj;
                        }
                    }
                    break;
                // Enter and exit notices from processCustomMsg. arg1 is 1 for an entry and 0 for
                // an exit, and arg2 carries ExitObj.isCreator for exits.
                case MSG_USER_CHANGE: {// 处理进入或退出群组
                    CustomerMsg imMsg = (CustomerMsg) msg.obj;
                    if (imMsg.getMsgType() != CustomerMsg.TYPE_ENTER_GROUP && imMsg.getMsgType() != CustomerMsg.TYPE_EXIT_GROUP) {
                        break;
                    }
                    String name = imMsg.getName();
                    long id = imMsg.getUserId();
                    UserInfo user = new UserInfo();
                    user.userId = id;
                    user.userName = name;
                    // Entry: the avatar comes from EnterObj, and the local counters are raised
                    // only when the notice reports larger values. For example, with mPlayNum 40, a
                    // notice with 38 leaves it at 40 and a notice with 45 sets 45.
                    if (msg.arg1 == 1) {// 加入直播间
                        String headImg = null;
                        EnterObj enterObj = CmdParser.fromJsonObject(imMsg.getData(), EnterObj.class);
                        if (enterObj != null) {
                            headImg = enterObj.head;
                            if (enterObj.playNum > mPlayNum) {
                                mPlayNum = enterObj.playNum;
                            }
                            if (enterObj.praiseNum > mPraiseNum) {
                                mPraiseNum = enterObj.praiseNum;
                            }
                        }
                        user.headPic = headImg;

                        // 更新观众数和点赞数
                        if (mPlayNumTextView != null) {
                            mPlayNumTextView.setText(String.valueOf(mPlayNum));
                        }
                        if (mPraiseNumTextView != null) {
                            mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
                        }

                        // 保存进入直播间的消息
                        TextMsg entryMsg = new TextMsg(user.userId, user.headPic, user.userName, "进入直播间", mSecond, user.vip, user.vipFrom, TextMsg.TYPE_ENTRY, CmdParser.toJsonObject(user));
                        if (mChatList != null) {
                            mChatList.add(entryMsg);
                            mListViewMsgItems.scrollToBottom();
                        }
                        // Type -1 makes PromptView show the name through updateInfo with isEnter
                        // true.
                        addEnterPromptAnim(name, true, -1);
                        break;
                    }
                    // Exit: ordinary viewers leaving change nothing. Only the creator leaving
                    // (arg2 1) ends the room for this viewer.
                    if (msg.arg2 == 1) {// 主播退出
                        anchorExit();
                    }
                    break;
                }
                // The host showed a product. The program is refreshed so the product list is
                // current, the id is moved to the tail of mShowProductList, and the oldest is
                // dropped when three are already kept. For example, [5, 7, 9] plus 7 becomes [5,
                // 9, 7], and [5, 7, 9] plus 11 becomes [7, 9, 11].
                case MSG_IM_PRODUCT: {// 展示了商品
                    isShowProductSmall = true;
                    queryProgram(false);
                    showID = (Long) msg.obj;
                    for (int i = 0; i < mShowProductList.size(); i++) {
                        if (mShowProductList.get(i).longValue() == ((Long) msg.obj).longValue()) {
                            mShowProductList.remove(i);
                        }
                    }
                    // 最多保留三个，新展示的放到队尾
                    if (mShowProductList.size() >= 3) {
                        mShowProductList.remove(0);
                    }
                    mShowProductList.add((Long) msg.obj);
                    break;
                }
                // Heartbeat counts replace the local ones outright, so unlike IM enter notices
                // they can lower the displayed numbers.
                case MSG_HEART_BEAT:
                    if (msg.obj != null) {
                        SendHeartBeatRsp heartBeat = (SendHeartBeatRsp) msg.obj;
                        mPlayNum = heartBeat.playNum;
                        mOnlineNumber = heartBeat.memberNum;
                        mPraiseNum = heartBeat.praiseNum;
                        if (mPlayNumTextView != null) {
                            mPlayNumTextView.setText(String.valueOf(mPlayNum));
                        }
                        if (mPraiseNumTextView != null) {
                            mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
                        }
                    }
                    break;
                // Posted 100 ms after onHideKeyboard. The list reappears only in chat mode; in the
                // danmaku modes it stays hidden.
                case MSG_SHOW_CHAT_LIST:
                    if (currentMode == 0) {
                        mListViewMsgItems.setVisibility(View.VISIBLE);
                        mListViewMsgItems.scrollToBottom();
                    }
                    break;
                // Result of queryProgram(false). Pending requests are resolved in a fixed order:
                // first a shown product, then the product-list button. Otherwise an offline
                // program goes to anchorExit, and an online one closes the activity with a
                // network-error toast.
                case MSG_QUERY_PROGRAM_SUC: {
                    ProgramInfo programInfo = (ProgramInfo) msg.obj;
                    if (programInfo != null) {
                        mProgram = programInfo;
                        // A shown-product refresh takes precedence and leaves isShowProductSmall
                        // set; MSG_SHOW_PRODUCT_SUC clears it 15 seconds later.
                        if (isShowProductSmall && !isShowProducts) {
                            showImProduct(showID);
                            break;
                        }
                        if (isShowProducts) {
                            isShowProducts = false;
                            mBtnProduct.setEnabled(true);
                            showProducts(false);
                            break;
                        }
                        // This is the outcome for a refresh started by mCountDown after a
                        // 46-second stall: the program state decides between the result page and
                        // closing.
                        if (programInfo != null && programInfo.state != ProgramInfo.PROGRAM_STATE_ONLINE) {
                            anchorExit();
                            break;
                        }
                        getToastTip().showToast(R.string.network_error_exit);
                        isExitActivity = true;
                        finish();
                    }
                    break;
                }
                // Any failed refresh with isTimer false is treated as a lost connection and closes
                // the room.
                case MSG_QUERY_PROGRAM_ERR:
                    getToastTip().showToast(R.string.network_error_exit);
                    isExitActivity = true;
                    finish();
                    break;
                // Another viewer followed the host. This shows a brief prompt and a chat line
                // typed TYPE_FOLLOW.
                case MSG_FOLLOW_SUC: {// 关注主播
                    CustomerMsg userInfo = (CustomerMsg) msg.obj;
                    String username = userInfo.getName();
                    addEnterPromptAnim(username, false, -1);
                    TextMsg followMsg = new TextMsg(userInfo.getUserId(), userInfo.getUrl(), userInfo.getName(), "关注了主播", mSecond, userInfo.getVip(), userInfo.getVipFrom(), TextMsg.TYPE_FOLLOW, CmdParser.toJsonObject(new UserInfo()));
                    if (mChatList != null) {
                        mChatList.add(followMsg);
                        mListViewMsgItems.scrollToBottom();
                    }
                    break;
                }
                case MSG_PROMPT_SUC:
                    addExitPromptAnim();
                    break;
                // Fires 15 seconds after the last showImProduct. It swaps the large product card
                // for the row of up to three thumbnails.
                case MSG_SHOW_PRODUCT_SUC:// 展示更小的商品
                    if (isShowProductSmall) {
                        isShowProductSmall = false;
                        if (mProductView != null) {
                            mProductView.removeAllViews();
                        }
                        showImProductSmall();
                    }
                    break;
                // Result of queryProgram with isTimer true. An ended program goes to the result
                // page. Otherwise a dialog reports a network problem, and its confirm button
                // closes the activity.
                case MSG_QUERY_PROGRAM_STATE_SUC: {
                    ProgramInfo pInfo = (ProgramInfo) msg.obj;
                    if (pInfo != null && pInfo.state != ProgramInfo.PROGRAM_STATE_ONLINE) {
                        getToastTip().showToast("直播已结束");
                        anchorExit();
                        break;
                    }
                    TwoButtonAlertWindow tbaw = new TwoButtonAlertWindow(LvbGuestActivity.this);
                    tbaw.setShowTitle(false)
                            .setMessage("网络异常，请退出重新打开")
                            .setRightBtnText("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppImp.getApp().setPageNum(0);
                                    isExitActivity = true;
                                    finish();
                                }
                            }).setLeftBtn("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    break;
                }
                // Sent after changeFollow succeeds. It flips mIsFollowed, tells the group about
                // the follow and hides the follow button.
                case MSG_CHANGE_FOLLOW_SUC: {
                    // 关注成功
                    mIsFollowed = !mIsFollowed;
                    ImChatRoom.getIntance().sendFollow(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), mProgram.user.userId);
                    mFocusTag.setVisibility(View.GONE);
                    break;
                }
                // A page of stored comments from getMessageList. mPage advances only when the page
                // has items, so an empty page is asked for again on the next pull. Message type 0
                // becomes TYPE_TEXT and 1 becomes TYPE_GIFT, and the gift name and count are
                // packed into the data field.
                case MSG_REFRESH_MSG_SUC: {// 评论列表获取成功
                    mListViewMsgItems.onRefreshComplete();
                    List<CommentEntity> msgs = (List<CommentEntity>) msg.obj;
                    if (ValidateHelper.isNotEmptyCollection(msgs)) {
                        mPage++;

                        List<TextMsg> messages = new ArrayList<>();
                        for (int i = 0; i < msgs.size(); i++) {
                            CommentEntity ce = msgs.get(i);
                            GiftInfo giftInfo = new GiftInfo();
                            giftInfo.setGiftName(ce.getProductName());
                            giftInfo.setGiftCount(ce.getProductCount());
                            int messageType = TextMsg.TYPE_TEXT;
                            if (ce.getMessageType().longValue() == 0L) {//文本类型
                                messageType = TextMsg.TYPE_TEXT;
                            } else if (ce.getMessageType().longValue() == 1L) {//礼物类型
                                messageType = TextMsg.TYPE_GIFT;
                            }

                            // The first comment is appended and each later one is inserted at
                            // index 0. Server order [a, b, c] therefore becomes [c, b, a], and
                            // that batch is placed in front of the chat already shown.
                            if (i == 0) {
                                messages.add(new TextMsg(ce.user.userId, ce.user.headPic, ce.user.userName,
                                        ce.content, ce.createTime, ce.user.vip, ce.user.vipFrom, messageType,
                                        CmdParser.toJsonObject(giftInfo)));
                            } else {
                                messages.add(0, new TextMsg(ce.user.userId, ce.user.headPic, ce.user.userName, ce.content, ce.createTime, ce.user.vip, ce.user.vipFrom, messageType, CmdParser.toJsonObject(giftInfo)));
                            }
                        }
                        if (mChatList != null) {
                            mChatList.addAll(0, messages);
                            mChatAdapter.notifyDataSetChanged();
                        }
                    }
                    // Called after every page result, success or failure. So hasLoaded, the
                    // red-packet state request and the follow timer start even without comments,
                    // and each later pull restarts Timer15s.
                    bindData();
                    break;
                }
                case MSG_REFRESH_MSG_FAL:
                    mListViewMsgItems.onRefreshComplete();
                    bindData();
                    break;
                // Result-page path from anchorExit. Server totals (arg1 members, arg2 praises) are
                // written into mProgram before the result screen opens.
                case MSG_GET_MEMBER_AND_PARISE_SUC: {// 直播结束，跳转到直播结果页面
                    int member = msg.arg1;
                    int parise = msg.arg2;
                    mProgram.praiseNum = parise;
                    mProgram.playNum = member;
                    ActivityHelper.showLiveResult(LvbGuestActivity.this, false, mSecond, mProgram, true);
                    finish();
                    break;
                }
                // If the totals request fails, the local counters are written into mProgram
                // instead, so the result page still opens.
                case MSG_GET_MEMBER_AND_PARISE_FAL:
                    mProgram.praiseNum = mPraiseNum;
                    mProgram.playNum = mPlayNum;
                    ActivityHelper.showLiveResult(LvbGuestActivity.this, false, mSecond, mProgram, true);
                    finish();
                    break;
                // Posted by the overlay's resize listener: a shrinking root means the keyboard
                // opened, and a growing root means it closed.
                case MSG_SHOW_INPUT:
                    onShowKeyboard();
                    break;
                case MSG_CLOSE_INPUT:
                    onHideKeyboard();
                    break;
                // Posted once, on the first full buffer while connecting; see reTryLive.
                case MSG_RETRY_LIVE:
                    reTryLive();
                    break;
                // Someone bought a product. A chat line is always added; the slide-in banner
                // appears only while the controls are visible. showSelfBuyAnim posts this case
                // too, for the viewer's own purchase.
                case MSG_IM_PRODUCT_BUY: {// 购买了商品
                    CustomerMsg buyMsg = (CustomerMsg) msg.obj;
                    TextMsg buyingMsg = new TextMsg(buyMsg.getUserId(), buyMsg.getUrl(), buyMsg.getName(), "购买了", mSecond, buyMsg.getVip(), buyMsg.getVipFrom(), TextMsg.TYPE_BOUGHT, buyMsg.getData());
                    if (mChatList != null) {
                        mChatList.add(buyingMsg);
                        mListViewMsgItems.scrollToBottom();
                    }
                    if (mShowUI) {
                        addBuyAnim(buyMsg);
                    }
                    break;
                }
                // Posted 3 seconds after addBuyAnim. A newer buy removes the pending one first, so
                // each banner gets its full 3 seconds.
                case MSG_REMOVE_BUY:
                    if (mBuyRoot != null) {
                        mBuyRoot.removeAllViews();
                    }
                    break;
                // Someone shared the room; type 0 makes PromptView show the share text.
                case MSG_IM_SHARED: {// 分享
                    CustomerMsg ctm = (CustomerMsg) msg.obj;
                    addEnterPromptAnim(ctm.getName(), false, 0);
                    TextMsg shareMsg = new TextMsg(ctm.getUserId(), ctm.getUrl(), ctm.getName(), "分享了直播间链接", mSecond, ctm.getVip(), ctm.getVipFrom(), TextMsg.TYPE_SHARE);
                    if (mChatList != null) {
                        mChatList.add(shareMsg);
                        mListViewMsgItems.scrollToBottom();
                    }
                    break;
                }
                // Another viewer's first praise; type 1 makes PromptView show the praise text.
                case MSG_IM_PRAISED: {// 点亮
                    CustomerMsg cm = (CustomerMsg) msg.obj;
                    addEnterPromptAnim(cm.getName(), false, 1);
                    TextMsg praisedMsg = new TextMsg(cm.getUserId(), cm.getUrl(), cm.getName(), "点亮了", mSecond, cm.getVip(), cm.getVipFrom(), TextMsg.TYPE_FRIST_PRAISE);
                    if (mChatList != null) {
                        mChatList.add(praisedMsg);
                        mListViewMsgItems.scrollToBottom();
                    }
                    break;
                }
                // Order totals. The label is shown only while the controls are visible, the
                // keyboard is down and the count is positive. In every outcome, the refresh in
                // case 49 is rescheduled 3 minutes ahead, after removing any earlier pending one
                // so only one is ever queued.
                case MSG_GET_ORDER_NUM_SUC: {
                    GetProductOrderNumRsp orderRsp = (GetProductOrderNumRsp) msg.obj;
                    orderRsp.productSubTotal.intValue();
                    int productTotal = orderRsp.productTotal;
                    List<RecordDownNumInfo> orderList = orderRsp.orderList;

                    if (mShowUI && !mShowKeyBoard && productTotal > 0) {
                        mOrderNumView.setText(getString(R.string.lvb_roder_num, String.valueOf(productTotal)));
                        mOrderNumLL.setVisibility(View.VISIBLE);
                    }
                    mHandler.removeMessages(49);
                    mHandler.sendEmptyMessageDelayed(49, 3 * 60 * 1000);
                    break;
                }
                case MSG_GET_ORDER_NUM_FAIL:
                    mHandler.removeMessages(49);
                    mHandler.sendEmptyMessageDelayed(49, 3 * 60 * 1000);
                    break;
                // Periodic refresh of the bean total. A successful total or an order result
                // reschedules it 180000 ms later, it stops while the activity is being destroyed,
                // and onDestroy removes it.
                case 49:
                    if (!isDestorying()) {
                        getBeanBontributeList(mProgram.user.userId);
                    }
                    break;
                // Six seconds after the host's latest banner, the host-speech banner slides out.
                case MSG_HOST_SPEAK_SUC:
                    addExitHostSpeakAnim();
                    break;
                // An isForbid value of 1 opens the input. Any other value shows the mute notice,
                // whose two buttons do nothing. A failed check (MSG_GET_MUTE_FAIL) also opens the
                // input.
                case MSG_GET_MUTE_SUC: {// 禁言检查结果
                    int code = (Integer) msg.obj;

                    if (code == 1) {
                        mTalkImage.setVisibility(View.GONE);
                        mImMsgView.setVisibility(View.VISIBLE);
                        onShowKeyboard();
                        break;
                    }
                    ActivePopHelper.showDialog(LvbGuestActivity.this, "禁言通知", getResources().getColor(R.color.c555555), "您已经被主播禁言，对于本场直播及回放，均不能再发布任何留言及评论内容", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, false);
                    break;
                }
                case MSG_GET_MUTE_FAIL:
                    mTalkImage.setVisibility(View.GONE);
                    mImMsgView.setVisibility(View.VISIBLE);
                    onShowKeyboard();
                    break;
                // Someone tapped into a product; type -9 makes PromptView show the buying text.
                case MSG_IM_BUYING_NEW: {// 正在去购买
                    CustomerMsg buying = (CustomerMsg) msg.obj;
                    addEnterPromptAnim(buying.getName(), false, -9);
                    TextMsg buy = new TextMsg(buying.getUserId(), buying.getUrl(), buying.getName(), "正在去购买", mSecond, buying.getVip(), buying.getVipFrom(), TextMsg.TYPE_BUY);
                    if (mChatList != null) {
                        mChatList.add(buy);
                        mListViewMsgItems.scrollToBottom();
                    }
                    break;
                }
                // Red-packet queue update. The packet being dispensed now opens a countdown
                // window, but only after hasLoaded. The head of the remaining queue restarts the
                // entry countdown, which bindRedPacketData shows only in a red-packet room.
                case MSG_IM_RED_PACKET_QUEUE: {// 红包队列
                    JsonObject jsonObject = ((CustomerMsg) msg.obj).getData();
                    RedPacketQueueRsp object = CmdParser.fromJsonObject(jsonObject, RedPacketQueueRsp.class);

                    RedPacket redPacket = object.dispenseRedPacket; // 当前发送着，红包信息。
                    List<RedPacket> redPackets = object.redPacketQueue; // 发送者的后续队列。

                    if (redPacket != null && hasLoaded) {
                        mImRedPackets.add(redPacket);
                        RedPacketCountDownWindow mRedPacketCountDownWindow = new RedPacketCountDownWindow(LvbGuestActivity.this, redPacket, mProgram.user, true);
                        mRedPacketCountDownWindow.onCreate();
                        mRedPacketCountDownWindow.setOnRedPacketListener(new OnRedPacketListener() {
                            @Override
                            public void onShare(UserInfo info) {
                            }
                        });
                    }

                    if (redPackets != null && redPackets.size() > 0) {
                        bindRedPacketData(redPackets.get(0));
                    }
                    break;
                }
                // A new packet joined the head of the queue, so the entry countdown restarts with
                // it.
                case MSG_IM_RED_PACKET_NEW: {// 新增红包
                    JsonObject jsonObject = ((CustomerMsg) msg.obj).getData();
                    RedPacketNewRsp object = CmdParser.fromJsonObject(jsonObject, RedPacketNewRsp.class);
                    RedPacket redPacket = object.addNewRedPacket; // 红包队列，新增首位。
                    if (redPacket != null) {
                        bindRedPacketData(redPacket);
                    }
                    break;
                }
                // The host published a recommendation. Its picture and link are stored on
                // mProgramRoom for GuestPushAdWindow, and the badge is shown. The message is
                // ignored while mProgramRoom is null.
                case MSG_IM_PUSH_AD_PUBLISH: {//直播关联商品
                    JsonObject jsonObject = ((CustomerMsg) msg.obj).getData();
                    UpdateRecommendReq recommend = CmdParser.fromJsonObject(jsonObject, UpdateRecommendReq.class);
                    if (mProgramRoom == null) break;
                    mProgramRoom.recommendPic = recommend.recommendPic;
                    mProgramRoom.recommendUrl = recommend.recommendUrl;
                    mBadge.setBadgeText("");
                    break;
                }
                // The recommendation was removed, so both fields are cleared and the badge is
                // hidden.
                case MSG_IM_PUSH_AD_DELETE: {
                    CustomerMsg obj = (CustomerMsg) msg.obj;
                    if (mProgramRoom == null) break;
                    mProgramRoom.recommendPic = null;
                    mProgramRoom.recommendUrl = null;
                    mBadge.hide(false);
                    break;
                }
                // Bean total from getBeanBontributeList. When it is positive it replaces the
                // order-label text under the same visibility rules, and it reschedules case 49 the
                // same way.
                case MSG_BEAN_BONTRIBUTE_SUC: {
                    long totalBean = (Long) msg.obj;
                    if (mShowUI && !mShowKeyBoard && totalBean > 0L) {
                        mOrderNumView.setText(getString(R.string.gogal_bean) + "  " + totalBean);
                        mOrderNumLL.setVisibility(View.VISIBLE);
                    }
                    mHandler.removeMessages(49);
                    mHandler.sendEmptyMessageDelayed(49, 3 * 60 * 1000);
                    break;
                }
                // Room details from getProgramRoomInfo. They are bound only when a room number
                // came back, because bindData(ProgramRoom) prints roomNo.
                case MSG_PROGRAM_ROOM_DETAILS_SUC:
                    mProgramRoom = (ProgramRoom) msg.obj;
                    if (mProgramRoom != null && mProgramRoom.roomNo != null) {
                        bindData(mProgramRoom);
                    }
                    break;
                // The server decides whether red packets exist in this room. A value of 1 shows
                // the entry and sets isRedPacket, which bindRedPacketData requires before it shows
                // any countdown.
                case MSG_RED_PACKET_ENTRANCE_STATE: {
                    int redPackeEntrance = (Integer) msg.obj;
                    isRedPacket = redPackeEntrance == 1;
                    if (redPackeEntrance == 1) {// 显示红包入口
                        mLvbRedPacketFrame.setVisibility(View.VISIBLE);
                        break;
                    }
                    mLvbRedPacketFrame.setVisibility(View.GONE);
                    break;
                }
                // Red packet created. The input closes, its serial and total are kept, and the
                // balance is fetched. handleMsg's balance case then calls initWallet, which offers
                // red-packet payment because the send button set payFrom to PAY_TYPE_RED_PACKET.
                case MSG_SEND_RED_PACKET_SUC: {
                    inputView.dismissPopu();
                    SendRedPackageRes res_send = (SendRedPackageRes) msg.obj;
                    RedPacket redPacket = res_send.redPacket;
                    redPacketSn = redPacket.sn;
                    redPacketTotalMoney = redPacket.totalMoney;
                    checkUserBalance();
                    break;
                }
                // A failed red-packet request shows the server's message text as a toast.
                case MSG_SEND_RED_PACKET_FAIl:
                    ToastUtils.showNormalToast(LvbGuestActivity.this, msg.obj.toString());
                    break;
                case MSG_RED_PAY_SUC:
                    ToastUtils.showNormalToast(LvbGuestActivity.this, "");
                    break;
                // 视频拉流、解码、渲染状态
                case NodeMediaSDK.PLAY_STREAM_BEGIN:
                    Log.d("LVB", "正在连接视频: " + (String) msg.obj);
                    break;
                // Connected: the retry count is reset and any retry dialog is closed.
                case NodeMediaSDK.PLAY_STREAM_SUCC:
                    Log.d("LVB", "视频连接成功: " + (String) msg.obj);
                    mRetry = 0;
                    getProgressTip().dismissLoadingDialog();
                    break;
                // A failed connect still runs dismissConnecting, so the overlay and controls
                // appear even without video.
                case NodeMediaSDK.PLAY_STREAM_FAIL:
                    Log.i("LVB", "视频连接失败: " + (String) msg.obj);
                    dismissConnecting();
                    getToastTip().showToast(R.string.live_network_prompt);
                    break;
                // Each retry increments mRetry. On the third the activity finishes with a toast,
                // and every retry shows the retry loading text.
                case NodeMediaSDK.PLAY_STREAM_RETRY:
                    mRetry++;
                    if (mRetry >= 3) {
                        getToastTip().showToast(R.string.live_network_retry_failed);
                        dismissConnecting();
                        isExitActivity = true;
                        finish();
                    }
                    getProgressTip().showLoadingDialog(getString(R.string.live_network_retry));
                    Log.i("LVB", "系统自动重试: " + (String) msg.obj);
                    break;
                case NodeMediaSDK.PLAY_STREAM_FINISH:
                    Log.i("LVB", "视频播放结束: " + (String) msg.obj);
                    break;
                case NodeMediaSDK.PLAY_STREAM_ERROR:
                    Log.e("LVB", "网络异常,播放中断: " + (String) msg.obj);
                    getToastTip().showToast(R.string.live_network_prompt);
                    break;
                case NodeMediaSDK.PLAY_STREAM_VIDEO_LOST:
                    Log.i("LVB", "视频数据未找到: " + (String) msg.obj);
                    break;
                case NodeMediaSDK.PLAY_STREAM_AUDIO_LOST:
                    Log.i("LVB", "音频数据未找到: " + (String) msg.obj);
                    break;
                case NodeMediaSDK.PLAY_STREAM_DECODE_VIDEO_FAIL:
                    Log.i("LVB", "无法打开视频解码器: " + (String) msg.obj);
                    break;
                case NodeMediaSDK.PLAY_STREAM_DECODE_AUDIO_FAIL:
                    Log.i("LVB", "无法打开音频解码器: " + (String) msg.obj);
                    break;
                // An empty buffer starts the 46-second stall timer, and a full buffer cancels it.
                // Only an uninterrupted stall of that length triggers the program refresh.
                case NodeMediaSDK.PLAY_STREAM_BUFFER_EMPTY:
                    Log.i("LVB", "NetStream.Buffer.Empty: " + (String) msg.obj);
                    if (mCountDown != null) {
                        mCountDown.start();
                    }
                    break;
                case NodeMediaSDK.PLAY_STREAM_BUFFER_ING:
                    Log.i("LVB", "NetStream.Buffer.: " + (String) msg.obj);
                    break;
                // isConnecting stays true until dismissConnecting runs, so the first full buffer
                // while connecting posts exactly one MSG_RETRY_LIVE. Later full buffers only
                // cancel the stall timer.
                case NodeMediaSDK.PLAY_STREAM_BUFFER_FULL:
                    Log.i("LVB", "NetStream.Buffer.Full: " + (String) msg.obj);
                    if (mCountDown != null) {
                        mCountDown.cancel();
                    }
                    if (isConnecting) {
                        isFirstBuffer = true;
                    }
                    if (isFirstBuffer) {
                        isFirstBuffer = false;
                        mHandler.sendEmptyMessage(MSG_RETRY_LIVE);
                    }
                    break;
                // End of stream is only reported with a toast. Leaving the room on an anchor exit
                // is driven by IM notices and program refreshes instead.
                case NodeMediaSDK.LIVE_FINISH:
                    Log.d("LVB", "Stream EOF 直播结束: " + (String) msg.obj);
                    getToastTip().showToast(R.string.live_exception_retry);
                    break;
                // Size text such as "1280x720" is split on "x" into width 1280 and height 720, and
                // doVideoFix then resizes the surface.
                case NodeMediaSDK.PLAY_STREAM_INFO: {
                    Log.d("LVB", "解码后得到的视频高宽值: " + (String) msg.obj);
                    String[] info = ((String) msg.obj).split("x");
                    mSrcWidth = Integer.valueOf(info[0]);
                    mSrcHeight = Integer.valueOf(info[1]);
                    doVideoFix();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Next comment page to fetch, starting at 1; MSG_REFRESH_MSG_SUC advances it only when a page
     * had items.
     */
    private int mPage = 1;
    /**
     * True from launch until dismissConnecting. A full buffer during this phase triggers the
     * retry-and-show path.
     */
    private boolean isConnecting = true;

    /**
     * Gift-list callbacks. A single tap rewards one gift immediately. A continue tap only records
     * the gift. The end of a continuous press rewards obj.clickCount gifts in one request.
     */
    AwardListWidget.OnAwardListWidgetListener onAwardListWidgetListener = new AwardListWidget.OnAwardListWidgetListener() {
        @Override
        public void onItemClick(View view, VirtualGift obj) {
            sendGift = obj;
            rewardGirf(mProgram.user.userId, obj.giftId, 1);
        }

        @Override
        public void onItenContinueClick(View view, VirtualGift obj) {
            sendGift = obj;
        }

        @Override
        public void onItemProgress(boolean end, VirtualGift obj) {
            sendGift = obj;
            rewardGirf(mProgram.user.userId, obj.giftId, obj.clickCount);
        }
    };

    /**
     * Gestures on the bubble view. A tap praises while the controls are visible, and a left or
     * right swipe toggles all controls. The other gestures do nothing.
     */
    OnLvbEventListener onLvbEventListener = new OnLvbEventListener() {
        @Override
        public void onClick() {
            if (mShowUI) {
                doPraiseByServer();
            }
        }

        @Override
        public void onLongClick() {
        }

        @Override
        public void onLeftSliding() {
            doOptUi();
        }

        @Override
        public void onRightSliding() {
            doOptUi();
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
     * The program comes from the "program" extra, but a "lvbProgramRoom" extra takes precedence.
     * When returning from the small window, that window is removed and action.exit is broadcast
     * before any view is built. The blurred banner is set before initView so the loading screen
     * has a background before the cover loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_banner);
        fastblur = FastblurView.fastblur(this, bitmap, 50);
        setContentView(R.layout.activity_lvb2, false);
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        mProgram = getIntent().getExtras().getParcelable("program");
        mProgramRoom = getIntent().getExtras().getParcelable("lvbProgramRoom");
        if (mProgramRoom != null) {
            mProgram = mProgramRoom.programInfo;
        }
        fromSmall = getIntent().getExtras().getBoolean("fromSmall", false);
        if (fromSmall) {
            mProductObj = getIntent().getExtras().getParcelable(INTENT_EXTRA_BUY_ENTITY);
            MyWindowManager.removeSmallWindow(this);
            sendBroadcast(new Intent("action.exit"));
        }

        initView();

        // 加载封面并模糊，作为加载中的背景
        ImageLoader.getInstance().loadImage(mProgram.coverPic, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A null bitmap falls back to default_cover. A failed or cancelled load leaves the
                // blurred banner in place.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_cover);
                }
                fastblur = FastblurView.fastblur(LvbGuestActivity.this, bitmap, 50);
                mLoadingBg.setImageBitmap(fastblur);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // screenSize later bounds the praise bubble animation in doPraise.
        screenSize = ScreenSizeUtils.getScreenSize(getApplicationContext());
        ScreenSizeUtils.getDisplayMetrics(getApplicationContext());

        // This flag is cleared again in onDestroy, unless the activity is switching to the small
        // window.
        UserParams.getInstance().setBoolean("intent.extra.living", true);
    }

    /**
     * Sets up the loading screen, IM callbacks and group join for online programs, the wake lock,
     * the keyboard mode and the player. The overlay views come later, from initView(View) in
     * showVideoOverView.
     */
    private void initView() {
        root = (RelativeLayout) findViewById(R.id.root);
        mLoadingBg = (ImageView) findViewById(R.id.lvb_loading_bg);
        mLoadingBg.setImageBitmap(fastblur);
        mLoadingGif = (ImageView) findViewById(R.id.lvb_loading_gif);
        ((AnimationDrawable) mLoadingGif.getDrawable()).start();

        mVideoView = (SurfaceView) findViewById(R.id.lvb_video_view);

        mDisplayMetrics = getResources().getDisplayMetrics();
        // IM is wired only for online programs. For others, mChatList stays null, because
        // initTImView is also skipped.
        if (mProgram.state == ProgramInfo.PROGRAM_STATE_ONLINE) {
            ImChatRoom.getIntance().setCallback(this);
            ImChatRoom.getIntance().setMessageListener(this);
            setIMConnListener();
            // When IM is not logged in, the group is joined from the login callback; otherwise it
            // is joined at once. Both paths install the user-status listener first.
            if (!ImManager.getIntance().loginSuccess()) {//重新登录im
                ImManager.getIntance().login(new TIMCallBack() {
                    @Override
                    public void onError(int arg0, String arg1) {
                        Log.e("LVB", "login to im error!");
                    }

                    @Override
                    public void onSuccess() {
                        setIMUserStatusListener();
                        ImChatRoom.getIntance().joinGroup(mProgram.groupId);
                    }
                });
            } else {
                setIMUserStatusListener();
                ImChatRoom.getIntance().joinGroup(mProgram.groupId);
            }
        }

        // A daemon timer, so its thread does not keep the process alive; onDestroy cancels it.
        mLvbTimer = new Timer(true);
        // Screen-bright wake lock. It is acquired on MSG_START and released in onDestroy only if
        // held.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
        mInputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mResource = new LvbResource();
        mPushUrl = null;
        mPraiseNum = mProgram.praiseNum;
        mPlayNum = mProgram.playNum;
        initPlayer();

        // Tells the server this viewer entered, except when the activity returns from the small
        // window.
        reportAllAndSever();
        // This receiver is unregistered in onDestroy, because it is registered unconditionally
        // here.
        registerReceiver(loginReceiver, new IntentFilter("intent.receiver.login.success"));

    }

    /**
     * Registers the event delegate and surface, starts the program's first video, watches
     * connectivity and posts MSG_START. Without a video list or play URL it returns early, so
     * neither the network receiver nor MSG_START (wake lock and clock) is set up.
     */
    private void initPlayer() {
        LivePlayer.init(this);

        LivePlayer.setDelegate(new LivePlayerDelegate() {
            @Override
            public void onEventCallback(int event, String msg) {

                // Events that arrive after destruction or while the activity is not showing are
                // logged and dropped, instead of being posted to a handler whose views may be
                // gone.
                if (!isDestorying() && isShowing()) {

                    Message message = new Message();
                    message.what = event;
                    message.obj = msg;
                    mHandler.sendMessage(message);
                } else {
                    Log.e("LVB", "LVB is destroyed or not showing");
                }
            }
        });
        LivePlayer.setUIVIew(mVideoView);
        if (mProgram.videoList == null || mProgram.videoList.size() == 0) {
            Log.e("LVB", "play url is null");
            return;
        }
        // The clock continues from the video's vDuration, truncated to int, instead of starting at
        // 0.
        mSecond = (int) mProgram.videoList.get(0).vDuration;
        String playUrl = mProgram.videoList.get(0).playUrl;
        if (playUrl == null || playUrl.isEmpty()) {
            Log.e("LVB", "play url is null");
            return;
        }
        LivePlayer.setBufferTime(1000);
        LivePlayer.startPlay(playUrl);

        if (mVideoView != null) {

            // Starting on a non-Wi-Fi network sets isSure, which silences the Wi-Fi-lost dialog
            // for the rest of the session.
            if (NetworkUtils.getNetWorkType(this) != ConnectivityManager.TYPE_WIFI) {
                isSure = true;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            receiver = new LvNetworkReceiver();
            registerReceiver(receiver, filter);

        }
        // MSG_START is posted only after startPlay, so the wake lock and clock begin only when a
        // stream was actually requested.
        mHandler.obtainMessage(MSG_START).sendToTarget();

    }

    /**
     * Used after a login broadcast. It reinstalls the status listener and joins with a callback
     * that only logs the outcome.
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
     * 设置IM用户状况监听器
     */
    private void setIMUserStatusListener() {
        // A forced offline shows a dialog whose reconnect button runs isLoginIm; cancel just
        // closes it and leaves the viewer out of IM. An expired signature is only logged.
        ImChatRoom.getIntance().setImUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Log.e("LVB", "直播中被踢出IM了...");
                final TwoButtonAlertWindow tba = new TwoButtonAlertWindow(LvbGuestActivity.this);
                tba.setMessage("您的账号已在其他设备上登录");
                tba.setLeftBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tba.dismiss();
                    }
                });

                tba.setRightBtnText("重连", new View.OnClickListener() {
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
     * 设置IM连接状态监听器
     */
    private void setIMConnListener() {

        // Shows the disconnected banner while the IM link is down. tvIMDisconnected is looked up
        // in initView(View), so link events before the overlay exists change nothing.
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
     * Builds and shows the overlay popup when it is missing or not showing; a call while it is
     * showing does nothing. It then requests the first comment page, the room details and the
     * activity list, whose results fill the overlay.
     */
    private void showVideoOverView() {
        Log.d("LVB", "showVideoOverView...");
        if (mOverVideoView == null || !mOverVideoView.isShowing()) {
            mOverVideoView = new PopupWindow(this);

            mOverVideoView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mOverVideoView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable, so the input box inside the popup can take the keyboard; touches outside
            // do not dismiss it.
            mOverVideoView.setFocusable(true);
            mOverVideoView.setOutsideTouchable(false);

            View view = View.inflate(this, R.layout.lvb_video_over_layer, null);
            initView(view);
            if (mProgram.state == ProgramInfo.PROGRAM_STATE_ONLINE) {
                initTImView();
            }
            mOverVideoView.setContentView(view);
            mOverVideoView.setBackgroundDrawable(new ColorDrawable(0));// 0x00000000

            // Any dismissal that does not come from the sliding panel, the small-window switch or
            // a flagged exit, such as the close button, asks for confirmation through doCloseLvb.
            mOverVideoView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!isSlidingShow && !isToSmall && !isExitActivity) {
                        doCloseLvb();
                    }
                }
            });
            // ADJUST_RESIZE makes the popup root shrink with the keyboard, which is what the
            // resize listener in initView(View) detects.
            mOverVideoView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            if (mVideoView != null) {
                mOverVideoView.showAtLocation(mVideoView, Gravity.CENTER, 0, 0);
            } else {
                Log.e("LVB", "mVideoView is null!");
            }
            getMessageList();
            getProgramRoomInfo(mProgram.user.userId);
            loadActivities();
        }
    }

    /**
     * Binds every overlay control and creates the danmaku managers, gift lanes, praise bubble view
     * and sliding widget container. It runs inside showVideoOverView; handler cases that can fire
     * before that check the views or mOverVideoView for null.
     */
    private void initView(View view) {
        mDanmuMgrAll = new DanmuMgr(this, 12);
        mDanmuMgrAll.setDanmakuView((DanmakuView) view.findViewById(R.id.lvb_dmf_all)); // 初始化全屏弹幕
        mDanmuMgrUp = new DanmuMgr(this, 4);
        mDanmuMgrUp.setDanmakuView((DanmakuView) view.findViewById(R.id.lvb_dmf_up)); // 初始化上半屏弹幕
        mDanmuMgrDown = new DanmuMgr(this, 4);
        mDanmuMgrDown.setDanmakuView((DanmakuView) view.findViewById(R.id.lvb_dmf_down)); // 初始化下半屏弹幕
        mBuyRoot = (RelativeLayout) view.findViewById(R.id.buy_root);

        view.findViewById(R.id.lvb_topbar_close).setOnClickListener(this);

        mPopUpRoot = (ResizeRelativeLayout) view.findViewById(R.id.popup_root);
        // Detects the keyboard from height changes. oldh 0 is the first layout and is ignored. For
        // example, 1920 to 1100 posts MSG_SHOW_INPUT, and 1100 back to 1920 posts MSG_CLOSE_INPUT.
        mPopUpRoot.setOnResizeRelativeListener(new ResizeRelativeLayout.OnResizeRelativeListener() {
            @Override
            public void OnResizeRelative(int w, int h, int oldw, int oldh) {
                if (oldh > 0 && h > oldh) {
                    mHandler.sendEmptyMessage(MSG_CLOSE_INPUT);
                } else if (oldh > 0 && h < oldh) {
                    mHandler.sendEmptyMessage(MSG_SHOW_INPUT);
                }
            }
        });

        // Host info view
        mHostHead = (CircleImageView) view.findViewById(R.id.host_head);
        // Tapping the host's avatar opens the host's user card through onClick.
        mHostHead.setOnClickListener(this);
        mVip = (ImageView) view.findViewById(R.id.user_vip);
        mRlHostHead = (RelativeLayout) view.findViewById(R.id.user_headpic);

        mFocusTag = (TextView) view.findViewById(R.id.live_focus);

        // isIntro 1 hides the follow button, and any non-zero isIntro also counts as followed for
        // mIsFollowed below.
        if (mProgram.user.isIntro == 1) {
            mFocusTag.setVisibility(View.GONE);
        }
        mFocusTag.setOnClickListener(this);

        mLiveTitleLayout = (LinearLayout) view.findViewById(R.id.live_title_layout);
        mLiveGogalNum = (TextView) view.findViewById(R.id.live_gogal_num);
        mLiveLable = (TextView) view.findViewById(R.id.live_lable);
        mLiveInfoView = view.findViewById(R.id.live_info);

        // 红包
        mLvbRedPacketFrame = (RelativeLayout) view.findViewById(R.id.lvb_red_packet_frame);
        // The countdown layout starts hidden. bindRedPacketData shows it, and the end listener
        // swaps it back for the entry.
        mLvbRedPacketLayout = (LinearLayout) view.findViewById(R.id.lvb_red_packet_layout);
        mLvbRedPacketEntry = (TextView) view.findViewById(R.id.tv_red_package_entry);
        mLvbRedPacketFrame.setOnClickListener(this);
        mLvbRedPacketEntry.setOnClickListener(this);
        mLvbRedPacketEntry.setVisibility(View.VISIBLE);
        mLvbRedPacketType = (TextView) view.findViewById(R.id.lvb_red_packet_type);
        mLvbRedPacket = (CountdownView) view.findViewById(R.id.lvb_red_packet);
        mLvbRedPacketLayout.setVisibility(View.GONE);

        // When a packet's countdown runs out, the entry returns so the viewer can open the queue
        // again.
        mLvbRedPacket.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                mLvbRedPacketLayout.setVisibility(View.GONE);
                mLvbRedPacketEntry.setVisibility(View.VISIBLE);
            }
        });

        LPAnimationManager.init(this);

        mGiftContainer = (LinearLayout) view.findViewById(R.id.ll_gift_container);
        // 把礼物动画容器交给动画管理器
        LPAnimationManager.addGiftContainer(mGiftContainer);

        // 直播间积分
        mLvbActivities = (LinearLayout) view.findViewById(R.id.lvb_activities);
        // Hidden until showActivities receives at least one entry.
        mLvbActivities.setVisibility(View.GONE);
        mLvbActivitiesList = (NoScrollListView) view.findViewById(R.id.lvb_activities_list);
        mIsFollowed = mProgram.user.isIntro != 0;
        // liveType 0 shows the first tag followed by a separator; other live types clear the
        // label.
        if (mProgram.liveType == 0) {
            if (mProgram != null && mProgram.tags != null && mProgram.tags.length > 0) {
                mLiveLable.setText(mProgram.tags[0] + " | ");
            }
        } else {
            mLiveLable.setText("");
        }

        if (mProgram != null && mProgram.user != null) {
            String headurl = mProgram.user.headPic;
            ImageLoader.getInstance().displayImage(headurl + "?imageView2/1/w/200/h/200", mHostHead, DisplayImageUtils.getOptionsForHead());
        }

        showVip(true);

        mTitleTextView = (TextView) view.findViewById(R.id.live_title);
        if (mProgram != null) {
            mTitleTextView.setText(ValidateHelper.isEmptyString(mProgram.title) ? "" : mProgram.title);
        }

        // state
        mLvbStateTextView = (TextView) view.findViewById(R.id.live_label);
        mClockTextView = (TextView) view.findViewById(R.id.lvb_timer);
        mLvbStateTextView.setText(R.string.program_state_live);
        mClockTextView.setVisibility(View.VISIBLE);

        // audios
        mPraiseNumTextView = (TextView) view.findViewById(R.id.text_view_live_praise);
        mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
        // plays
        mPlayNumTextView = (TextView) view.findViewById(R.id.text_view_live_playNum);
        mPlayNumTextView.setText(String.valueOf(mPlayNum));

        mOrderNumLL = (LinearLayout) view.findViewById(R.id.lvb_order);
        mOrderNumView = (TextView) view.findViewById(R.id.lvb_guest_order_num);

        // chat content
        mImMsgView = view.findViewById(R.id.lvb_im_view);

        // chat views
        mListViewMsgItems = (PullToRefreshListView) view.findViewById(R.id.im_msg_items);
        mEditTextInputMsg = (EditText) view.findViewById(R.id.lvb_msg_input);
        mListViewMsgItems.setOnRefreshListener(this);
        mListViewMsgItems.setVisibility(View.VISIBLE);
        tvIMDisconnected = (TextView) findViewById(R.id.tv_im_disconnected);

        mButtonSendMsg = (TextView) view.findViewById(R.id.lvb_send_msg);
        mButtonSendMsg.setOnClickListener(this);

        mTalkImage = (ImageView) view.findViewById(R.id.lvb_talk_iv);
        mTalkImage.setOnClickListener(this);

        mShowProductOne = (ImageView) view.findViewById(R.id.lvb_show_product_one);
        mShowProductTwo = (ImageView) view.findViewById(R.id.lvb_show_product_two);
        mShowProductThree = (ImageView) view.findViewById(R.id.lvb_show_product_three);
        mShowProductOne.setOnClickListener(this);
        mShowProductTwo.setOnClickListener(this);
        mShowProductThree.setOnClickListener(this);
        mSmallProduct = (LinearLayout) view.findViewById(R.id.lvb_right_product_guest);
        mSmallProduct.setVisibility(View.VISIBLE);

        // The newcomer guide views are looked up only for liveType 0, so they stay null for other
        // types. dismissConnecting and the finish button check liveType before using them.
        if (mProgram.liveType == 0) {
            mFLayoutNewComer = (FrameLayout) view.findViewById(R.id.lvb_newcomer);
            mNewComerZBThree = (ImageView) view.findViewById(R.id.lvb_newcomer_zb_three);
            mButtonNewComerNext = (ImageView) view.findViewById(R.id.lvb_newcomer_next);
            mButtonNewComerNext.setOnClickListener(this);
            mButtonNewComerFinish = (ImageView) view.findViewById(R.id.lvb_newcomer_finish);
            mButtonNewComerFinish.setOnClickListener(this);
        }

        mBtnCamera = (ImageButton) view.findViewById(R.id.lvb_btn_camera);
        mBtnCamera.setOnClickListener(this);
        mBtnBeauty = (ImageButton) view.findViewById(R.id.lvb_btn_beauty);
        mBtnBeauty.setTag(5);
        mBtnBeauty.setOnClickListener(this);

        mBtnAward = (ImageButton) view.findViewById(R.id.lvb_btn_award);
        mBtnAward.setVisibility(View.VISIBLE);
        mBtnAward.setOnClickListener(this);

        mBtnPush = (ImageButton) view.findViewById(R.id.lvb_btn_push);
        mBtnPush.setOnClickListener(this);
        mBtnPush.setVisibility(View.GONE);
        // Badge bound to the push button at its top-end corner, with no offset.
        mBadge = new QBadgeView(this).bindTarget(mBtnPush).setBadgeGravity(Gravity.TOP | Gravity.END).setGravityOffset(0, false);

        mBtnProduct = (ImageButton) view.findViewById(R.id.lvb_btn_product);
        if (mProgram.liveType == 1) { // 1秒拍
            mBtnProduct.setVisibility(View.GONE);
        } else { // 普通
            mBtnProduct.setVisibility(View.VISIBLE);
            mBtnProduct.setOnClickListener(this);
        }

        // Controls start visible; doOptUi toggles them.
        mShowUI = true;

        mBtnShare = (TextView) view.findViewById(R.id.lvb_topbar_share);
        mBtnShare.setOnClickListener(this);

        mBtnDanmu = (CheckedTextView) view.findViewById(R.id.lvb_topbar_danmu);
        mBtnDanmu.setChecked(false);
        mBtnDanmu.setClickable(true);
        mBtnDanmu.setOnClickListener(this);

        mDanmuPop = new DanmuPop(this, danmuChangedListener);
        mOptBar = (ViewGroup) view.findViewById(R.id.lvb_right_ctr_bar);

        mBubbleView = (BubbleView) view.findViewById(R.id.bubbleView);
        mBubbleView.setOnClickListener(this);
        // LvbEventHelper turns touches on the bubble view into the gestures handled by
        // onLvbEventListener.
        LvbEventHelper lvbEventHelper = new LvbEventHelper(this);
        lvbEventHelper.setEvent(mBubbleView, onLvbEventListener);

        // Seven drawables the praise bubbles can use, handed to the bubble view before it is bound
        // to the beauty button.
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
        mHostSpeakFrame = (FrameLayout) view.findViewById(R.id.im_msg_host_speak);
        // Five gift lanes, each tied to its own container in the overlay.
        gift1Manager = new Gift1Manager((LinearLayout) view.findViewById(R.id.im_msg_anim1));
        gift2Manager = new Gift2Manager((FrameLayout) view.findViewById(R.id.im_msg_anim2));
        gift3Manager = new Gift3Manager((FrameLayout) view.findViewById(R.id.im_msg_anim3));
        gift4Manager = new Gift4Manager((FrameLayout) view.findViewById(R.id.im_msg_anim4));
        gift5Manager = new Gift5Manager((FrameLayout) view.findViewById(R.id.im_msg_anim5));
        // widget 框。
        mWidgetContainer = new SlidingUpView(this, (ViewGroup) getWindow().getDecorView());
        // The panel attaches to the window's decor view, not to the popup. So the popup is
        // dismissed while the panel shows, and it is shown again at the video view when the panel
        // closes.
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
                    mOverVideoView.showAtLocation(mVideoView, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    /**
     * Shows the room number, starts the red-packet countdown from the first listed packet, and
     * shows the badge when a recommendation exists. MSG_PROGRAM_ROOM_DETAILS_SUC checks the room
     * and its roomNo before calling.
     */
    private void bindData(ProgramRoom mProgramRoom) {

        mLiveGogalNum.setText("够格号： " + mProgramRoom.roomNo);
        if (mProgramRoom.redPackList != null && mProgramRoom.redPackList.size() != 0) {
            bindRedPacketData(mProgramRoom.redPackList.get(0));
        }

        if (mProgramRoom != null && mProgramRoom.recommendPic != null) {
            mBadge.setBadgeText("");
        }
    }

    /**
     * 进入直播间更新文字聊天列表数据
     */
    private void bindData() {
        // Runs after each comment-page result. It marks the room as loaded for red-packet windows,
        // asks whether red packets are enabled, starts or restarts the 15-second follow timer and
        // reveals the push button.
        hasLoaded = true;
        loadRedPacket();
        if (Timer15s != null) {
            Timer15s.start();
        }

        mBtnPush.setVisibility(View.VISIBLE);
    }

    /**
     * List variant: a null or empty list shows the entry instead of the countdown; otherwise the
     * first element is shown the same way as in the single-packet variant.
     */
    private void bindRedPacketData(List<RedPacket> redPackets) {
        if (isRedPacket) {
            if (redPackets == null || redPackets.size() == 0) {// 当前没有红包
                mLvbRedPacketLayout.setVisibility(View.GONE);
                mLvbRedPacketEntry.setVisibility(View.VISIBLE);
            } else {
                mLvbRedPacketEntry.setVisibility(View.GONE);
                mLvbRedPacketLayout.setVisibility(View.VISIBLE);
                int itemType = redPackets.get(0).itemType;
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

                // intervalTime is in seconds; for example, 90 starts a 90000 ms countdown.
                long validTime = redPackets.get(0).intervalTime;
                mLvbRedPacket.start(validTime * 1000);
            }
        }
    }

    /**
     * Shows the countdown for one packet with its kind label, and does nothing unless this is a
     * red-packet room. Kinds other than the three listed keep the previous label text.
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

    /**
     * All three managers are shown or hidden together; the mode only decides which of them
     * receives danmaku.
     */
    private void setDanmuVisibility(boolean isVisibility) {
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
     * Returns early unless all three managers exist (onDestroy nulls them) and getType() is 1, the
     * value onNewMessages treats as text. Mode 0 adds nothing.
     */
    private void showDanmu(TextMsg textMsg) {
        if (mDanmuMgrAll == null || mDanmuMgrUp == null || mDanmuMgrDown == null || textMsg.getType() != 1)
            return;
        GiftInfo mGiftInfo = CmdParser.fromJsonObject(textMsg.getData(), GiftInfo.class);
        if (currentMode == 3) { // 发送弹幕并显示
            mDanmuMgrAll.addDanmu(textMsg.getUrl(), textMsg.getName(), textMsg.getText(), textMsg.type, mGiftInfo);
        } else if (currentMode == 1) { // 发送弹幕并显示
            mDanmuMgrUp.addDanmu(textMsg.getUrl(), textMsg.getName(), textMsg.getText(), textMsg.type, mGiftInfo);
        } else if (currentMode == 2) { // 发送弹幕并显示
            mDanmuMgrDown.addDanmu(textMsg.getUrl(), textMsg.getName(), textMsg.getText(), textMsg.type, mGiftInfo);
        }
    }

    /**
     * 判断新增加的功能，是否显示提示信息
     *
     * @param flag
     * @return 有true否false
     */
    private boolean checkNewFeature(String flag) {
        // The key is the flag plus the app version code. With flag new.comer.zb.gz and version
        // 130, the key is new.comer.zb.gz130, so each new version shows the guide once again. The
        // first call stores true and returns true; later calls return false.
        boolean isSave = true;
        DataKeeper dk = new DataKeeper(this);
        int verrsionCode = AppInfoUtils.getAppVersionCode(this);
        flag += verrsionCode;
        if (!dk.getBool(flag)) {// 无访问记录,再修改存储，防止第二次弹提示信息
            dk.saveBool(flag, true).commit();
        } else {// 有访问记录.
            isSave = false;
        }
        return isSave;

    }

    /**
     * Shows the badge only for vip 1 users: vipFrom 0 is red and 1 is blue, and any other vipFrom
     * keeps the image the view already had.
     */
    private void showVip(boolean isShow) {
        if (isShow) {
            if (mProgram.user.vip == 1) {
                mVip.setVisibility(View.VISIBLE);
                if (mProgram.user.vipFrom == 0) {
                    mVip.setImageResource(R.drawable.ic_v_small_red);
                } else if (mProgram.user.vipFrom == 1) {
                    mVip.setImageResource(R.drawable.ic_v_small_blue);
                }
            } else {
                mVip.setVisibility(View.GONE);
            }
        } else {
            mVip.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the keyboard as shown, then hides the overlapping controls through showInput.
     */
    private void onShowKeyboard() {
        mShowKeyBoard = true;
        showInput();
    }

    /**
     * Restores what showInput hid, except the chat list, which returns 100 ms later through
     * MSG_SHOW_CHAT_LIST and only in chat mode. The order label returns only if it already has
     * text.
     */
    private void onHideKeyboard() {
        mShowKeyBoard = false;
        mImMsgView.setVisibility(View.GONE);
        mListViewMsgItems.setVisibility(View.INVISIBLE);
        mOptBar.setVisibility(View.VISIBLE);
        mRlHostHead.setVisibility(View.VISIBLE);
        mLiveTitleLayout.setVisibility(View.VISIBLE);
        mLvbActivities.setVisibility(View.VISIBLE);
        mHostHead.setVisibility(View.VISIBLE);
        mLiveInfoView.setVisibility(View.VISIBLE);
        mProductView.setVisibility(View.VISIBLE);
        mPromptFrame.setVisibility(View.VISIBLE);
        mHostSpeakFrame.setVisibility(View.VISIBLE);// 主播说
        mShowProductOne.setVisibility(View.VISIBLE);
        mShowProductTwo.setVisibility(View.VISIBLE);
        mShowProductThree.setVisibility(View.VISIBLE);
        if (mOrderNumView.getText().toString().trim().length() > 0) {
            mOrderNumLL.setVisibility(View.VISIBLE);
        }

        mHandler.sendEmptyMessageDelayed(MSG_SHOW_CHAT_LIST, 100);
        mTalkImage.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the chat list and adapter for online rooms, seeds a red-packet hint line, and wires
     * long-press replies and name taps. The adapter's red-packet callbacks open the queue (login
     * required) or a countdown window for a packet shown in the chat.
     */
    private void initTImView() {
        // 初始化聊天列表
        mChatList = new ArrayList<>();
        mChatAdapter = new ChatMsgListAdapter(LvbGuestActivity.this, mChatList, AppImp.getApp().getAS().getUserId());
        mChatAdapter.setHostUserId(mProgram.user.userId);
        mChatAdapter.setHostUserName(mProgram.user.userName);
        mChatAdapter.setOnAdapterSendRedPackageListener(new ChatMsgListAdapter.OnAdapterSendRedPackageListener() {
            @Override
            public void adapterSend() {
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE))
                    showRedPackageQueue();
            }
        });

        if (mChatList != null) {
            String message = "直播间正在进行抢红包活动，请等待下一波红包到来。您也可以直接发红包与大家一起互动，点此派发红包";
            // A seed message with user id 0 and an empty name, typed TYPE_RP_WARN, so the adapter
            // renders it as the red-packet hint rather than as a user line.
            mChatList.add(new TextMsg(0L, "", "", message, mSecond, 0, 0, TextMsg.TYPE_RP_WARN, new JsonObject()));
            mListViewMsgItems.scrollToBottom();
        }
        mChatAdapter.setOnAdapterRecRedPackageListener(new ChatMsgListAdapter.OnAdapterRecRedPackageListener() {
            @Override
            public void OnReceive(RedPacket redPacket) {
                RedPacketCountDownWindow mRedPacketCountDownWindow = new RedPacketCountDownWindow(LvbGuestActivity.this, redPacket, mProgram.user, false);
                mRedPacketCountDownWindow.onCreate();
            }

        });
        mListViewMsgItems.setAdapter(mChatAdapter);
        mChatAdapter.notifyDataSetChanged();

        // Touching the list hides the keyboard but returns false, so the list still scrolls.
        mListViewMsgItems.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideMsgIputKeyboard();
                mEditTextInputMsg.setVisibility(View.VISIBLE);
                return false;
            }
        });
        mListViewMsgItems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        // Tapping a name opens that user's card, except for the viewer's own name, which is
        // compared by user name rather than id.
        mChatAdapter.setNameClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextMsg msg = (TextMsg) view.getTag();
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
        // The list position runs one ahead of the chat index, hence i - 1. For example, a long
        // press on position 3 prefills "@" plus the name of mChatList.get(2). Returning true
        // consumes the long press.
        mListViewMsgItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {// 长按回复
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (ValidateHelper.isNotEmptyCollection(mChatList) && mChatList.size() > i - 1
                        && !AppImp.getApp().getUS().getUserName().equals(mChatList.get(i - 1).getName())) {
                    mEditTextInputMsg.setText("");
                    final String aitTxt = "@" + mChatList.get(i - 1).getName() + " ";
                    mEditTextInputMsg.setText(aitTxt);

                    mEditTextInputMsg.setSelection(aitTxt.length());

                    showInput();
                    mTalkImage.setVisibility(View.GONE);
                    mImMsgView.setVisibility(View.VISIBLE);
                }

                return true;
            }
        });

    }

    /**
     * 拉流成功，通知服务器进入直播间
     */
    private void reportAllAndSever() {
        // Entry is reported with isAnchor 0. The response's counts arrive as MSG_ENTER_SUC, and
        // errors are ignored.
        if (!fromSmall) {
            EnterLiveProgramReq req = new EnterLiveProgramReq();
            req.programId = mProgram.programId;
            req.isAnchor = 0;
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
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Toggled here and again in onStop, so isActive is true only between the two.
        isActive = !isActive;

    }

    @Override
    protected void onResume() {
        // The danmaku managers exist only after the overlay has been built, hence the null check.
        super.onResume();
        if (mDanmuMgrAll != null && mDanmuMgrUp != null && mDanmuMgrDown != null) {
            mDanmuMgrAll.resume();
            mDanmuMgrUp.resume();
            mDanmuMgrDown.resume();
        }
    }

    /**
     * Restarts playback of the first video's URL, then runs dismissConnecting even when there was
     * no URL, which reveals the overlay.
     */
    private void reTryLive() {
        if (mProgram != null && ValidateHelper.isNotEmptyCollection(mProgram.videoList)) {
            String playUrl = mProgram.videoList.get(0).playUrl;
            if (ValidateHelper.isNotEmptyString(playUrl)) {
                LivePlayer.stopPlay();
                LivePlayer.startPlay(playUrl);
            }
        }
        dismissConnecting();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the sliding panel on pause lets the overlay come back through onSlidingDismiss.
        if (mWidgetContainer != null) mWidgetContainer.dismiss();
        if (mDanmuMgrAll != null && mDanmuMgrUp != null && mDanmuMgrDown != null) {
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
     * Teardown order: timers and pending messages first, so no queued case runs on released views;
     * then danmaku, wake lock, overlay and player. The living flag is cleared unless the small
     * window takes over, and receivers and dialogs go last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mLvbTimer.cancel();
        mCountDown.cancel();
        // Passing null removes every pending message and callback, including the 3-minute refresh
        // and the delayed banner and card resets.
        mHandler.removeCallbacksAndMessages(null);
        // 15秒提示
        Timer15s.cancel();
        // Nulled so that bindData, which checks it, cannot restart it.
        Timer15s = null;
        // 弹幕
        if (mDanmuMgrAll != null && mDanmuMgrUp != null && mDanmuMgrDown != null) {
            mDanmuMgrAll.destroy();
            mDanmuMgrAll = null;
            mDanmuMgrUp.destroy();
            mDanmuMgrUp = null;
            mDanmuMgrDown.destroy();
            mDanmuMgrDown = null;
        }

        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (mOverVideoView != null) {
            mOverVideoView.dismiss();
            mOverVideoView = null;
        }

        LivePlayer.stopPlay();

        UserParams.getInstance().setBoolean("intent.extra.living", false);

        // A small-window switch restores the living flag right after clearing it, then creates the
        // floating window.
        if (isToSmall) {
            UserParams.getInstance().setBoolean("intent.extra.living", true);
            isToSmall = false;

            toSmallScreen();// 转小屏幕
        }
        // receiver is null when initPlayer returned before playback started.
        if (receiver != null) {// 销毁网络监听器
            unregisterReceiver(receiver);
        }
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }

        if (fwd != null && fwd.isShowing()) {
            fwd.dismiss();
        }

        if (window != null) {
            window.dismiss();
            window = null;
        }
        if (fwd != null) {
            fwd.dismiss();
            fwd = null;
        }
    }

    /**
     * payFrom is reset before the dispatch, so any click starts from the normal payment flow.
     */
    @Override
    public void onClick(View v) {
        payFrom = PAY_TYPE_NORMAL;

        switch (v.getId()) {

            case R.id.host_head:
                showUserInfo(mProgram.user);
                break;

            case R.id.live_focus:
                MobclickAgent.onEvent(this, "a_live_follow");
                changeFollow();
                break;
            // Dismissing the overlay triggers its OnDismissListener, which shows the exit
            // confirmation.
            case R.id.lvb_topbar_close:
                if (mOverVideoView != null) {
                    mOverVideoView.dismiss();
                }
                break;
            case R.id.lvb_topbar_share:
                MobclickAgent.onEvent(this, "a_live_share");
                onLiveShare(mProgram);
                break;
            // The button stays disabled until the program refresh answers; see doClickProductBtn.
            case R.id.lvb_btn_product:
                mBtnProduct.setEnabled(false);
                MobclickAgent.onEvent(this, "a_live_goods");
                doClickProductBtn();
                break;
            case R.id.lvb_topbar_danmu:
                mDanmuPop.show();
                break;
            // Tap on the large product card: it is opened through the small window, and a "going
            // to buy" notice is sent.
            case R.id.im_msg_product:// 第一个商品
                MobclickAgent.onEvent(this, "a_live_goods_cover");
                openProduct();
                robtoShopping(mProductIm);
                break;
            case R.id.lvb_send_msg:
                sendImMsg();// 点击发送IM消息
                mTalkImage.setVisibility(View.VISIBLE);
                mImMsgView.setVisibility(View.GONE);
                break;
            case R.id.lvb_talk_iv:
                // When DeviceUtils.getVersionCode returns more than 128, the server is asked first
                // whether this viewer is muted; otherwise the input opens directly.
                if (DeviceUtils.getVersionCode(this) > 128)
                    checkUserForbidComment();// 检查用户禁言信息
                else {
                    mTalkImage.setVisibility(View.GONE);
                    mImMsgView.setVisibility(View.VISIBLE);
                    onShowKeyboard();
                }

                break;
            // Each tap builds a new GuestPushAdWindow from the current room, which holds the
            // recommendation fields.
            case R.id.lvb_btn_push:
                pushAdWindow = new GuestPushAdWindow(this, mProgramRoom);
                break;

            case R.id.lvb_btn_award:
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE))
                    showAwardWindow();
                break;
            // Thumbnails carry their ProductInfo as a tag set in showImProductSmall; an untagged
            // thumbnail does nothing.
            case R.id.lvb_show_product_one:
            case R.id.lvb_show_product_two:
            case R.id.lvb_show_product_three:
                MobclickAgent.onEvent(this, "a_live_goods_pop");

                ProductInfo productInfo = (ProductInfo) v.getTag();
                if (productInfo != null) {
                    goToSmall(productInfo, false);
                }

                break;
            case R.id.lvb_red_packet_frame:
            case R.id.tv_red_package_entry:
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
                    showRedPackageQueue();
                }
                break;
            // Guide step one to two: the third panel is shown and the next button is swapped for
            // finish.
            case R.id.lvb_newcomer_next:
                if (NEW_COMER_FLAG == "ONE") {
                    mNewComerZBThree.setVisibility(View.VISIBLE);
                    mButtonNewComerNext.setVisibility(View.GONE);
                    mButtonNewComerFinish.setVisibility(View.VISIBLE);

                    NEW_COMER_FLAG = "TWO";
                }
                break;

            // Finishing the guide hides it, resets the step and opens the product list that
            // dismissConnecting skipped on the first run.
            case R.id.lvb_newcomer_finish:
                if (mProgram.liveType == 0) {
                    mFLayoutNewComer.setVisibility(View.GONE);
                    mButtonNewComerFinish.setVisibility(View.GONE);
                    mNewComerZBThree.setVisibility(View.GONE);
                    NEW_COMER_FLAG = "ONE";
                }
                showProducts(true);
                break;

            default:
                break;
        }
    }

    /**
     * Builds a fresh queue popup each time. Its send button builds a new input view and its queue
     * button a new ranking view, so the inputView and rankingView passed in are those from an
     * earlier round, or null the first time.
     */
    private void showRedPackageQueue() {
        if (mProgram != null) {
            queueView = new RedPackageQueueView(this, root, inputView, rankingView, mProgram.programId);
            queueView.setOnSendClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputView = new RedPackageInputView(LvbGuestActivity.this, root);
                    showRedPackageInput();
                }
            });
            queueView.setOnQueueClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rankingView = new RedPackageRankingView(LvbGuestActivity.this, root, mProgram.programId);
                    showRedPackRanking();
                }
            });
            queueView.showPopu();
        }
    }

    /**
     * Shows the ranking view most recently built by the queue popup.
     */
    private void showRedPackRanking() {
        rankingView.showPopu();
    }

    /**
     * The send click switches payFrom to the red-packet flow before the request, so the later
     * balance result opens red-packet payment.
     */
    private void showRedPackageInput() {
        inputView.showPopu();
        // 发送红包
        inputView.setOnSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payFrom = PAY_TYPE_RED_PACKET;
                sendRedPackage(inputView.getItemRedType(), inputView.getRedType(), inputView.getSingleMoney(), inputView.getTotalMoney(), inputView.getRedPackageNum());
            }
        });
    }

    /**
     * packetType 1 sends only totalMoney; any other type sends only singleMoney. The result is
     * posted to mHandler, where success continues into payment and failure shows the message.
     */
    public void sendRedPackage(int itemType, int packetType, double singleMoney, double totalMoney, int totalNum) {

        if (mProgram != null) {
            SendRedPackageReq req = new SendRedPackageReq();
            req.anchorId = mProgram.user.userId;
            req.groupId = mProgram.groupId;
            req.programId = mProgram.programId;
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

    // 悬浮播放
    private void toSmallScreen() {
        // Uses the application context, because this is called from onDestroy while the activity
        // is going away.
        MyWindowManager.createSmallWindow(getApplicationContext(), mProgram);
    }

    /**
     * 检查用户禁言信息
     */
    private void checkUserForbidComment() {

        // The isForbid value goes to MSG_GET_MUTE_SUC, and a failed request goes to
        // MSG_GET_MUTE_FAIL, which opens the input.
        CheckUserForbidCommentReq req = new CheckUserForbidCommentReq();
        req.programId = mProgram.programId;
        req.userId = AppImp.getApp().getAS().getUserId();
        CmdConnector.sendRequest(CmdCommand.CMD_CHECK_USER_FORBIDCOMMENT, req, CheckUserForbidCommentRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                CheckUserForbidCommentRsp rsp = (CheckUserForbidCommentRsp) data;
                mHandler.obtainMessage(MSG_GET_MUTE_SUC, Integer.valueOf(rsp.isForbid)).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.obtainMessage(MSG_GET_MUTE_FAIL).sendToTarget();
            }
        });
    }

    /**
     * Always requests type 1; a successful reply flips mIsFollowed in MSG_CHANGE_FOLLOW_SUC.
     */
    private void changeFollow() {
        ChangeFollowUserReq req = new ChangeFollowUserReq();
        req.targetUserId = mProgram.user.userId;
        req.type = 1; // 1加0减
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
     * CmdConnector.NETWORK 1 picks the test-server share page and any other value the production
     * page; both carry the program id and close=false. After a share, the group is told and the
     * viewer's own prompt is shown locally.
     */
    private void onLiveShare(ProgramInfo info) {
        String content = info.title;
        String title = String.format(getResources().getString(R.string.shareLvOrReplayTitle), info.user.userName);
        String url;
        // 测试服
        if (CmdConnector.NETWORK == 1) {
            url = "http://test-web.app.example/app/directSeeded.html?id=" + mProgram.programId + "&close=false";
        } else {
            url = "http://www.app.example/app/directSeeded.html?id=" + mProgram.programId + "&close=false";
        }

        // loadImageSync returns only after the local share icon has been decoded.
        ShareEntity share = new ShareEntity(getString(R.string.app_name), title, content, url, info.coverPic, ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.ic_lvb_share), 0);

        ShareUtils.showShareView(LvbGuestActivity.this, share, new OnSharedListener() {
            @Override
            public void onShared() {
                ImChatRoom.getIntance().sendSharedMsg(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), AppImp.getApp().getUS().getIconUrl());
                addEnterPromptAnim(AppImp.getApp().getUS().getUserName(), false, 0);
            }
        });
    }

    /**
     * When IM is not logged in, it starts a login without a callback, installs the status listener
     * and joins at once; when IM is already logged in, it does nothing.
     */
    private void isLoginIm() {
        if (!ImManager.getIntance().loginSuccess()) {//重新登录im
            ImManager.getIntance().login();
            setIMUserStatusListener();
            ImChatRoom.getIntance().joinGroup(mProgram.groupId);
        }
    }

    /**
     * 显示IM消息框
     */
    private void showInput() {
        // Focuses the input, opens the keyboard and hides the controls that would overlap it;
        // onHideKeyboard undoes this same list.
        isLoginIm();

        mEditTextInputMsg.requestFocus();
        mOptBar.setVisibility(View.GONE);
        showKeyboard(mEditTextInputMsg);

        mRlHostHead.setVisibility(View.GONE);
        mLiveTitleLayout.setVisibility(View.GONE);
        mLvbActivities.setVisibility(View.GONE);
        mHostHead.setVisibility(View.GONE);
        mLiveInfoView.setVisibility(View.GONE);

        mProductView.setVisibility(View.GONE);
        mPromptFrame.setVisibility(View.GONE);
        mHostSpeakFrame.setVisibility(View.GONE);
        mShowProductOne.setVisibility(View.GONE);
        mShowProductTwo.setVisibility(View.GONE);
        mShowProductThree.setVisibility(View.GONE);
        mOrderNumLL.setVisibility(View.GONE);
    }

    private void showUserInfo(UserInfo user) {
        MobclickAgent.onEvent(this, "a_live_portrait");
        StatService.trackCustomEvent(this, "a_lvb_user_head", "直播头像");
        UserWidget widget = new UserWidget(this, user, mProgram.programId, false);
        widget.setWidgetContainer(mWidgetContainer);
        mWidgetContainer.setPellucid(false);
        mWidgetContainer.setBottomArea(null);
        mWidgetContainer.setTitleBarBgc(getResources().getColor(R.color.cf9f9f9));
        mWidgetContainer.setTitle(getString(R.string.app_name), getResources().getColor(R.color.black), null);
        widget.setChangedListener(new UserWidget.OnFollowStateChanged() {
            @Override
            public void onChanged(boolean flag) {
                if (flag) {
                    ImChatRoom.getIntance().sendFollow(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), mProgram.user.userId);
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
                    final String aitTxt = "@" + user.userName + " ";
                    mEditTextInputMsg.setText(aitTxt);
                    mEditTextInputMsg.setSelection(aitTxt.length());
                    mTalkImage.setVisibility(View.GONE);
                    mImMsgView.setVisibility(View.VISIBLE);
                    onShowKeyboard();
                }
                mWidgetContainer.dismiss();
            }
        });
        mWidgetContainer.addWidget(widget);
        mWidgetContainer.show();
    }

    /**
     * Exit confirmation, shown at most once at a time. Leaving calls onCloseVideo; staying or
     * cancelling shows the overlay again, since the dismissal had removed it.
     */
    private void doCloseLvb() {
        if (window == null || !window.isShowing()) {
            window = new TwoButtonAlertWindow(this);
            MobclickAgent.onEvent(this, "a_live_close");
            window.setMessage(getString(R.string.exit_live_message));
            window.setLeftBtn(R.string.exit_live_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    AppImp.getApp().setPageNum(0);
                    MobclickAgent.onEvent(LvbGuestActivity.this, "a_live_end");
                    onCloseVideo();
                }
            });
            window.setRightBtnText(R.string.exit_live_no, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 继续看
                    MobclickAgent.onEvent(LvbGuestActivity.this, "a_live_continue");
                    if (mOverVideoView != null) {
                        mOverVideoView.showAtLocation(mVideoView, Gravity.CENTER, 0, 0);
                    }
                }
            });
            window.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mOverVideoView != null) {
                        mOverVideoView.showAtLocation(mVideoView, Gravity.CENTER, 0, 0);
                    }
                }
            });
            window.show();

        }
    }

    /**
     * Tells the group and the server that this viewer left, then finishes without waiting for the
     * reply. After finish it puts true under key 2 in the app's data center.
     */
    private void onCloseVideo() {
        ImChatRoom.getIntance().sendExitGroup(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), 0);

        ExitLiveProgramReq req = new ExitLiveProgramReq();
        req.programId = mProgram.programId;
        req.isAnchor = 0;
        CmdConnector.sendRequest(CmdCommand.CMD_EXIT_LIVE_PROGRAM, req, ExitLiveProgramRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
            }

            @Override
            public void onError(int error, String msg) {
            }
        });
        finish();
        AppImp.getApp().getDataCenter().putData(2, true);

    }

    /**
     * 主播退出
     */
    private void anchorExit() {

        // Runs once: it flags the exit, removes any floating window and requests the final totals;
        // the result cases open the result page and finish.
        if ((!isExited)) {
            isExited = true;
            isExitActivity = true;
            MyWindowManager.removeSmallWindow(this);
            getProgMemberAndPra();
        }
    }

    /**
     * memberNum travels in arg1 and praiseNum in arg2.
     */
    private void getProgMemberAndPra() {

        GetMemberPraReq req = new GetMemberPraReq();
        req.programId = mProgram.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_MEMBER_AND_PARISE, req, GetMemberPraRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetMemberPraRsp rsp = (GetMemberPraRsp) data;
                // 直播结束，跳转到直播结果页面
                mHandler.obtainMessage(MSG_GET_MEMBER_AND_PARISE_SUC, rsp.memberNum, rsp.praiseNum).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.sendEmptyMessage(MSG_GET_MEMBER_AND_PARISE_FAL);
            }
        });
    }

    /**
     * Counts and animates the tap locally first, then sends the praise over IM and to the server,
     * ignoring server errors. The first tap of the session also sends a one-time "lit up" notice,
     * unless the activity returned from the small window.
     */
    private void doPraiseByServer() {
        mPraiseNum++;
        doPraise();
        if (!isFirstPraise) {
            isFirstPraise = true;
            if (!fromSmall) {
                ImChatRoom.getIntance().sendPraiseMsg(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), AppImp.getApp().getUS().getIconUrl());
                addEnterPromptAnim(AppImp.getApp().getUS().getUserName(), false, 1);
            } else {
                isFirstPraise = true;
            }
        }
        ImChatRoom.getIntance().sendPraise(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), 1);
        if (mProgram != null) {
            SendProgramPraiseReq req = new SendProgramPraiseReq();
            req.programId = mProgram.programId;
            req.programType = ProgramInfo.PROGRAM_TYPE_PUSH_LVB;
            req.praise = 1;
            CmdConnector.sendRequest(CmdCommand.CMD_SEND_PROGRAM_PRAISE, req, SendProgramPraiseRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                }

                @Override
                public void onError(int error, String msg) {
                }
            });
        }

    }

    /**
     * The product button stays disabled until MSG_QUERY_PROGRAM_SUC re-enables it; if the query
     * fails, the activity closes.
     */
    private void doClickProductBtn() {
        StatService.trackCustomEvent(this, "a_lvb_product_list", "直播商品列表");
        isShowProducts = true;
        queryProgram(false);
    }

    // 切换界面元素的显示与隐藏
    private void doOptUi() {
        // Hides or restores the whole control set. On restore, the red-packet frame and the push
        // button become visible even if they were hidden before, and either the chat list or the
        // danmaku views return, depending on currentMode.
        if (mShowUI) {
            mShowUI = false;
            showVip(mShowUI);
            mImMsgView.setVisibility(View.GONE);
            mRlHostHead.setVisibility(View.GONE);
            mLiveTitleLayout.setVisibility(View.GONE);
            mLvbActivities.setVisibility(View.GONE);
            mHostHead.setVisibility(View.GONE);
            mLiveInfoView.setVisibility(View.GONE);
            mListViewMsgItems.setVisibility(View.INVISIBLE);
            mBtnBeauty.setVisibility(View.GONE);
            mBtnProduct.setVisibility(View.GONE);
            mBtnPush.setVisibility(View.GONE);
            mLvbRedPacketFrame.setVisibility(View.GONE);
            mBadge.hide(false);
            mBtnCamera.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
            mProductView.setVisibility(View.GONE);
            mPromptFrame.setVisibility(View.GONE);
            mHostSpeakFrame.setVisibility(View.GONE);
            mShowProductOne.setVisibility(View.GONE);
            mShowProductTwo.setVisibility(View.GONE);
            mShowProductThree.setVisibility(View.GONE);
            mOrderNumLL.setVisibility(View.GONE);
            mTalkImage.setVisibility(View.GONE);
            mBtnDanmu.setVisibility(View.GONE);
            mBtnAward.setVisibility(View.GONE);
            setDanmuVisibility(false);
        } else {
            mShowUI = true;
            showVip(mShowUI);
            mLiveInfoView.setVisibility(View.VISIBLE);
            mBtnProduct.setVisibility(View.VISIBLE);
            mBtnShare.setVisibility(View.VISIBLE);
            mBtnDanmu.setVisibility(View.VISIBLE);
            if (currentMode == 0) {
                mListViewMsgItems.setVisibility(View.VISIBLE);
            } else {
                setDanmuVisibility(true);
            }
            mProductView.setVisibility(View.VISIBLE);
            mPromptFrame.setVisibility(View.VISIBLE);
            mHostSpeakFrame.setVisibility(View.VISIBLE);
            mShowProductOne.setVisibility(View.VISIBLE);
            mShowProductTwo.setVisibility(View.VISIBLE);
            mShowProductThree.setVisibility(View.VISIBLE);
            mHostHead.setVisibility(View.VISIBLE);
            mRlHostHead.setVisibility(View.VISIBLE);
            mLiveTitleLayout.setVisibility(View.VISIBLE);
            mLvbActivities.setVisibility(View.VISIBLE);
            mBtnAward.setVisibility(View.VISIBLE);
            if (mOrderNumView.getText().toString().trim().length() > 0) {
                mOrderNumLL.setVisibility(View.VISIBLE);
            }
            mTalkImage.setVisibility(View.VISIBLE);
            mBtnPush.setVisibility(View.VISIBLE);
            mLvbRedPacketFrame.setVisibility(View.VISIBLE);
            if (mProgramRoom != null && mProgramRoom.recommendPic != null) {
                mBadge.setBadgeText("");
            }
        }
    }

    /**
     * Requires login, and blank text is dropped. The IM send runs on the app thread pool, and its
     * success callback echoes the message into the chat; the server comment is stored separately
     * with type 0.
     */
    private void sendImMsg() {
        if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
            final String msg = mEditTextInputMsg.getText().toString();
            if (msg != null && !msg.trim().isEmpty()) {
                mEditTextInputMsg.setText("");
                AppImp.getApp().getThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // msg is final, so the worker gets the text captured before the box was
                        // cleared.
                        ImChatRoom.getIntance().sendTextMsg(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getIconUrl(), AppImp.getApp().getUS().getUserName(), msg, mSecond, getUserInfoService().getUserInfo().vip, getUserInfoService().getUserInfo().vipFrom, TextMsg.TYPE_TEXT, new GiftInfo());
                    }
                });
                hideKeyboard(mEditTextInputMsg);
                addComment(msg, mSecond, 0, new GiftInfo());
            }
        }
    }

    // 右侧小图展示最近展示过的商品
    private void showImProductSmall() {
        // For each kept id in order, finds the product and loads its first picture into the
        // thumbnail for that index; a product without pictures leaves its slot unchanged.
        // mProductIm ends as the last product matched.
        List<ProductInfo> list = mProgram.productList;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < mShowProductList.size(); i++) {
                for (ProductInfo product : list) {
                    if (product.productId != mShowProductList.get(i).longValue()) {
                        continue;
                    }
                    mProductIm = product;
                    if (i == 0 && product.pictures != null && product.pictures.size() > 0) {
                        mShowProductThree.setTag(product);
                        if (mShowUI && !mShowKeyBoard) {
                            mShowProductThree.setVisibility(View.VISIBLE);
                        }
                        ImageLoader.getInstance().displayImage(product.pictures.get(0) + "?imageView2/1/w/300/h/300", mShowProductThree, DisplayImageUtils.getOptionForProductBg());
                    }
                    if (i == 1 && product.pictures != null && product.pictures.size() > 0) {
                        if (mShowUI && !mShowKeyBoard) {
                            mShowProductTwo.setVisibility(View.VISIBLE);
                        }
                        mShowProductTwo.setTag(product);
                        ImageLoader.getInstance().displayImage(product.pictures.get(0) + "?imageView2/1/w/300/h/300", mShowProductTwo, DisplayImageUtils.getOptionForProductBg());
                    }
                    if (i == 2 && product.pictures != null && product.pictures.size() > 0) {
                        mShowProductOne.setTag(product);
                        if (mShowUI && !mShowKeyBoard) {
                            mShowProductOne.setVisibility(View.VISIBLE);
                        }
                        ImageLoader.getInstance().displayImage(product.pictures.get(0) + "?imageView2/1/w/300/h/300", mShowProductOne, DisplayImageUtils.getOptionForProductBg());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Puts the matching product in the large card, reusing one ImProductWidget, and shows it only
     * while the controls are visible and the keyboard is down. An unknown id keeps the previous
     * mProductIm and card. The shrink to thumbnails is rescheduled 15 seconds ahead on every call.
     */
    private void showImProduct(long prodcutId) {
        List<ProductInfo> list = mProgram.productList;
        if (list != null && list.size() > 0) {
            for (ProductInfo product : list) {
                if (product.productId != prodcutId) {
                    continue;
                }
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
        if (mProductView != null) {
            if (mProductIm != null && mShowUI && !mShowKeyBoard) {
                mProductView.setVisibility(View.VISIBLE);
            } else {
                mProductView.setVisibility(View.GONE);
            }
        }
        // 15秒后收起为小图
        mHandler.removeMessages(MSG_SHOW_PRODUCT_SUC);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_PRODUCT_SUC, 15000L);
    }

    /**
     * 打开展示的商品
     */
    private void openProduct() {
        // Does nothing until a product has been shown in the card.
        StatService.trackCustomEvent(this, "a_lvb_product_show", "直播-展示的商品");
        if (mProductIm != null) {
            goToSmall(mProductIm, false);
        }
    }

    /**
     * One shared PromptView shows the latest event. Type -9 shows buying, -1 entering or
     * following, 0 sharing and 1 praise; other types keep the old text. Each call restarts the
     * 3-second timer, so the prompt leaves 3 seconds after the most recent event.
     */
    private void addEnterPromptAnim(String prompt, boolean isEnter, int type) {
        if (promptView == null) {
            promptView = new PromptView(this);
            if (mPromptFrame != null) {
                mPromptFrame.removeAllViews();
                mPromptFrame.addView(promptView);
            }
        }
        switch (type) {
            case -9:
                promptView.updateBuying(prompt, isEnter);
                break;
            case -1:
                promptView.updateInfo(prompt, false, isEnter);
                break;
            case 0:
                promptView.updateShareInfo(prompt);
                break;
            case 1:
                promptView.updatePraiseInfo(prompt);
                break;
            default:
                break;
        }
        promptView.setAnimation(true);

        mHandler.removeMessages(MSG_PROMPT_SUC);
        mHandler.sendEmptyMessageDelayed(MSG_PROMPT_SUC, 1000 * 3);

        if (mPromptFrame != null) {
            if (mShowUI && !mShowKeyBoard) {
                mPromptFrame.setVisibility(View.VISIBLE);
            } else {
                mPromptFrame.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Popup offering to follow the host. Following here updates the group and the follow button in
     * the same way as the user card.
     */
    private void showFollowPage() {
        PersonalWidget widget = new PersonalWidget(this, mProgram.user, mIsFollowed);
        widget.show();
        widget.setChangedListener(new UserWidget.OnFollowStateChanged() {
            @Override
            public void onChanged(boolean flag) {
                if (flag) {
                    ImChatRoom.getIntance().sendFollow(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), mProgram.user.userId);
                    mFocusTag.setVisibility(View.GONE);
                } else {
                    mFocusTag.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reached only through MSG_PROMPT_SUC, which addEnterPromptAnim posts after creating
     * promptView.
     */
    private void addExitPromptAnim() {
        promptView.setAnimation(false);
    }

    /**
     * Reached from the gift branch of MSG_REFRESH_CHAT, so it shows the host's own gifts. The
     * banner reads name, colon, text, and it hides 6 seconds after the latest one.
     */
    private void addHostSpeakView(TextMsg content) {
        if (content.getUserId() == mProgram.user.userId) {
            if (hostSpeakView == null) {
                hostSpeakView = new HostSpeakView(this);
                if (mHostSpeakFrame != null) {
                    mHostSpeakFrame.removeAllViews();
                    mHostSpeakFrame.addView(hostSpeakView);
                }
            }
            hostSpeakView.updateInfo(content.getName() + "：" + content.getText());
            hostSpeakView.setAnimation(true);

            mHandler.removeMessages(MSG_HOST_SPEAK_SUC);
            mHandler.sendEmptyMessageDelayed(MSG_HOST_SPEAK_SUC, 1000 * 6);

            if (mHostSpeakFrame != null) {
                if (mShowUI && !mShowKeyBoard) {
                    mHostSpeakFrame.setVisibility(View.VISIBLE);
                } else {
                    mHostSpeakFrame.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reached only through MSG_HOST_SPEAK_SUC, which addHostSpeakView posts after creating
     * hostSpeakView.
     */
    private void addExitHostSpeakAnim() {
        hostSpeakView.setAnimation(false);
    }

    /**
     * One buy banner at a time: a new buy replaces the old view and restarts the 3-second removal.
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
        mHandler.sendMessageDelayed(msge, 3 * 1000);
    }

    /**
     * Single-button dialog that an outside touch cannot dismiss; its button ends the session
     * through onCloseVideo.
     */
    private void showSureCloseVideo() {
        TwoButtonAlertWindow window = new TwoButtonAlertWindow(this);
        window.setTitle("温馨提示");
        window.setShowTitle(true);
        window.setMessage(getString(R.string.error_network_stream_close));
        window.hideRightButton();
        window.setLeftBtn("结束直播", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppImp.getApp().setPageNum(0);
                onCloseVideo();
            }
        });
        window.getDialog().setCanceledOnTouchOutside(false);
        window.show();
    }

    /**
     * Redraws the count and launches a bubble within the screen bounds, but only while the
     * controls are visible. The caller has already updated mPraiseNum.
     */
    private void doPraise() {
        // 点亮
        if (mShowUI) {
            mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
            mBubbleView.startAnimation(screenSize[0], screenSize[1]);
        }
    }

    // 按视频宽高比适配播放区域
    private void doVideoFix() {

        // Fits the video inside the screen while keeping its aspect ratio. On a 1080x1920 screen,
        // a 720x1280 stream has the same 0.5625 ratio, so it gets height 1920 and width 1080. A
        // 1280x720 stream is wider, so it gets width 1080 and height 607.
        float frameWidth = mDisplayMetrics.widthPixels;
        float frameHeight = mDisplayMetrics.heightPixels;
        // 校正容器尺寸
        float fixX, fixY;

        if ((mSrcWidth / mSrcHeight) <= (frameWidth / frameHeight)) {
            fixY = frameHeight;
            fixX = (mSrcWidth * fixY) / mSrcHeight;
        } else {
            fixX = frameWidth;
            fixY = (mSrcHeight * fixX) / mSrcWidth;
        }

        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        lp.width = (int) fixX;
        lp.height = (int) fixY;
        mVideoView.setLayoutParams(lp);

    }

    /**
     * IM delivery entry. BaseMessage type 1 goes to MSG_REFRESH_CHAT, type 2 goes to
     * processCustomMsg, and other types are dropped.
     */
    @Override
    public boolean onNewMessages(List<BaseMessage> msgs) {
        for (BaseMessage msg : msgs) {
            switch (msg.getType()) {
                case 1:// 文本消息
                    Message message = new Message();
                    message.what = MSG_REFRESH_CHAT;
                    message.obj = msg;
                    mHandler.sendMessage(message);
                    break;
                case 2:// 自定义消息
                    CustomerMsg msg1 = (CustomerMsg) msg;
                    processCustomMsg((CustomerMsg) msg);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Turns each custom IM type into an mHandler message. Praise is the only type that changes
     * state here, by incrementing mPraiseNum before posting.
     */
    private void processCustomMsg(CustomerMsg msg) {
        switch (msg.getMsgType()) {
            case CustomerMsg.TYPE_ENTER_GROUP: {
                // 进入房间
                Message message = new Message();
                message.what = MSG_USER_CHANGE;
                message.obj = msg;
                message.arg1 = 1;
                mHandler.sendMessage(message);
                break;
            }
            case CustomerMsg.TYPE_EXIT_GROUP: {
                // 退出房间
                Message message = new Message();
                message.what = MSG_USER_CHANGE;
                message.obj = msg;
                message.arg1 = 0;
                // isCreator becomes arg2, the marker MSG_USER_CHANGE checks to detect that the
                // host left.
                ExitObj exitObj = CmdParser.fromJsonObject(msg.getData(), ExitObj.class);
                message.arg2 = exitObj.isCreator;
                mHandler.sendMessage(message);
                break;
            }
            case CustomerMsg.TYPE_PRAISE:
                // 点亮
                mPraiseNum++;
                mHandler.sendEmptyMessage(MSG_PRAISE_SUC);
                break;
            case CustomerMsg.TYPE_PRODUCT: {
                // 展示商品
                Message message = new Message();
                message.what = MSG_IM_PRODUCT;
                ProductObj productObj = CmdParser.fromJsonObject(msg.getData(), ProductObj.class);
                message.obj = productObj.productId;
                mHandler.sendMessage(message);
                break;
            }
            case CustomerMsg.TYPE_FOLLOW: {
                // 关注主播
                Message followMsg = new Message();
                followMsg.what = MSG_FOLLOW_SUC;
                followMsg.obj = msg;
                mHandler.sendMessage(followMsg);
                break;
            }
            case CustomerMsg.TYPE_BOUGHT: {
                // 购买了商品
                Message buyingMsg = new Message();
                buyingMsg.what = MSG_IM_PRODUCT_BUY;
                buyingMsg.obj = msg;
                mHandler.sendMessage(buyingMsg);
                break;
            }
            case CustomerMsg.TYPE_SHARED: {
                Message shareMsg = new Message();
                shareMsg.what = MSG_IM_SHARED;
                shareMsg.obj = msg;
                mHandler.sendMessage(shareMsg);
                break;
            }
            case CustomerMsg.TYPE_PRAISE_FIRST: {
                Message praiseMsg = new Message();
                praiseMsg.what = MSG_IM_PRAISED;
                praiseMsg.obj = msg;
                mHandler.sendMessage(praiseMsg);
                break;
            }
            case CustomerMsg.TYPE_BUYING_NEW: {
                Message buyingMsg2 = new Message();
                buyingMsg2.what = MSG_IM_BUYING_NEW;
                buyingMsg2.obj = msg;
                mHandler.sendMessage(buyingMsg2);
                break;
            }
            case CustomerMsg.TYPE_RED_PACKET_QUEUE: {
                Message redPacket = new Message();
                redPacket.what = MSG_IM_RED_PACKET_QUEUE;
                redPacket.obj = msg;
                mHandler.sendMessage(redPacket);
                break;
            }
            case CustomerMsg.TYPE_RED_PACKET_NEW: {
                Message redPacketNew = new Message();
                redPacketNew.what = MSG_IM_RED_PACKET_NEW;
                redPacketNew.obj = msg;
                mHandler.sendMessage(redPacketNew);
                break;
            }
            case CustomerMsg.TYPE_PUSH_AD_PUBLISH: {
                Message up = new Message();
                up.what = MSG_IM_PUSH_AD_PUBLISH;
                up.obj = msg;
                mHandler.sendMessage(up);
                break;
            }
            case CustomerMsg.TYPE_PUSH_AD_DELETE: {
                Message del = new Message();
                del.what = MSG_IM_PUSH_AD_DELETE;
                del.obj = msg;
                mHandler.sendMessage(del);
                break;
            }
            default:
                break;
        }
    }

    /**
     * This viewer's own sends come back here. Text is echoed into the chat in the same way as
     * received text, a product custom message posts MSG_IM_PRODUCT, and any other custom type
     * returns without logging.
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
                if (((BaseMessage) obj).getType() == 1) {
                    Message message = new Message();
                    message.what = MSG_REFRESH_CHAT;
                    message.obj = obj;
                    mHandler.sendMessage(message);
                } else if (((BaseMessage) obj).getType() == 2 && obj instanceof CustomerMsg) {
                    CustomerMsg product = (CustomerMsg) obj;
                    if (product.getMsgType() == CustomerMsg.TYPE_PRODUCT) {
                        Message message1 = new Message();
                        message1.what = MSG_IM_PRODUCT;
                        ProductObj productObj = CmdParser.fromJsonObject(product.getData(), ProductObj.class);
                        message1.obj = productObj.productId;
                        mHandler.sendMessage(message1);
                    } else {
                        return;
                    }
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
     * Failures are only logged, with the operation name picked from the type.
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
     * Hides the keyboard when the window's soft-input mode is not already STATE_HIDDEN and a view
     * has focus, then records STATE_HIDDEN. Returns whether it hid anything.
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
     * isTimer chooses which pair of handler codes the result uses: false leads to
     * MSG_QUERY_PROGRAM_SUC or ERR, true to the state variants. A programId of 0 sends nothing.
     */
    private void queryProgram(final boolean isTimer) {
        if (mProgram != null && mProgram.programId != 0L) {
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

    // 使用横向列表展示所有商品
    private void showProducts(boolean isFirst) {
        // Rebuilds the product window on every call, listing products in reverse order of
        // mProgram.productList. isFirst adds the entry animation and shows only when products
        // exist; otherwise it shows whenever the activity is active. Item taps open details, and
        // buy taps (login required) open order confirmation, both through the small window.
        if (fwd != null) {
            if (fwd.isShowing()) {
                fwd.dismiss();
            }
            fwd = null;
        }
        fwd = new DialogFloatWindow(this);
        View view = View.inflate(this, R.layout.pop_product_hlistview, null);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fwd != null && fwd.isShowing()) {
                    fwd.dismiss();
                }
            }
        });
        RecyclerView hlist = (RecyclerView) view.findViewById(R.id.hlist_product);
        ProductHListAdapter adapter = new ProductHListAdapter();
        hlist.setHasFixedSize(true);
        hlist.setAdapter(adapter);
        List<ProductInfo> list = new ArrayList<>();
        list.clear();
        // The list is copied before reversing, so mProgram.productList keeps the order that the id
        // lookups rely on.
        list.addAll(mProgram.productList);
        Collections.reverse(list);
        adapter.update(list, false);
        hlist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        hlist.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new ProductHListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductInfo product) {
                if (fwd != null && fwd.isShowing()) {
                    fwd.dismiss();
                    robtoShopping(product);
                    goToSmall(product, false);
                }
            }

            @Override
            public void onBuy(ProductInfo product) {
                MobclickAgent.onEvent(LvbGuestActivity.this, "a_live_buynow");
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
                    robtoShopping(product);
                    goToSmall(product, true);
                }
            }
        });
        if (ValidateHelper.isEmptyCollection(mProgram.productList)) {
            view.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
            hlist.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.nodata).setVisibility(View.GONE);
            hlist.setVisibility(View.VISIBLE);
        }
        int height = (int) getResources().getDimension(R.dimen.y470);
        fwd.initWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
        if (isFirst) {
            fwd.setWindowAnimation(R.style.dialogWindowAnimLvb);
            if (ValidateHelper.isNotEmptyCollection(mProgram.productList) && isActive) {
                fwd.showAtLocation(Gravity.BOTTOM, 0, 0);
            }
        } else if (isActive && fwd != null && !fwd.isShowing()) {
            fwd.showAtLocation(Gravity.BOTTOM, 0, 0);
        }
    }

    // 转为小窗播放，并打开下单页或商品详情
    private void goToSmall(ProductInfo product, boolean isBuy) {
        // isToSmall is set before finish so onDestroy starts the floating player. Then either
        // order confirmation (isBuy) or the product detail page opens, with the live-video
        // markers.
        isToSmall = true;
        finish();
        if (isBuy) {
            Intent intent = new Intent(this, OrderConfirmActivity.class);
            intent.putExtra("intent.extra.product", product);
            intent.putExtra("intent.extra.user", product.sellerInfo);
            intent.putExtra("intent.extra.program", mProgram.programId);
            intent.putExtra(PYA_FROM, FROM_ORDER);
            intent.putExtra(VIDEO_TYPE, VIDEO_LIVE);
            startActivity(intent);
        } else {
            ActivityHelper.showProductDetailPage(this, product, FROM_PRODUCR, VIDEO_LIVE);
        }
    }

    /**
     * Sends a "going to buy" notice. Logged-in viewers send their own identity; others send user
     * id 0 with the name from Constants.getRobotName().
     */
    private void robtoShopping(ProductInfo product) {
        if (isLogin()) {
            ImChatRoom.getIntance().sendBuying(AppImp.getApp().getUS().getUserInfo().userId, AppImp.getApp().getUS().getUserName(), AppImp.getApp().getUS().getIconUrl());
        } else {
            ImChatRoom.getIntance().sendBuying(0L, Constants.getRobotName(), "");
        }
    }

    /**
     * 获取最新评论
     */
    private void getMessageList() {
        // Fetches page mPage of up to 100 comments of type 1; hasMore travels in arg1 of the
        // success message.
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

    /**
     * Stores a chat line as a program comment at pointTime seconds. Type 1 copies the gift name,
     * count, type and picture from GiftInfo; other types send placeholder values (giftType -1,
     * count 0). Results are ignored.
     */
    private void addComment(String content, long pointTime, int messageType, GiftInfo giftInfo) {
        SendProgramCommentReq req = new SendProgramCommentReq();
        req.content = content;
        req.programId = mProgram.programId;
        req.pointTime = pointTime;
        req.messageType = messageType;

        if (messageType == 1) {
            req.productName = giftInfo.getGiftName();
            req.productCount = giftInfo.getGiftCount();
            req.giftType = giftInfo.getGiftType().intValue();
            req.picture = giftInfo.getGiftPic();
        } else {
            req.productName = "没有";
            req.productCount = 0L;
            req.giftType = -1L;
            req.picture = "";
        }

        CmdConnector.sendRequest(CmdCommand.CMD_SEND_PROGRAM_COMMENT, req, SendProgramCommentRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {

            }

            @Override
            public void onError(int error, String msg) {

            }
        });

    }

    /**
     * Same as addComment, but the gift fields come from a VirtualGift and the count from giftNum.
     */
    private void addCommentForGift(String content, long pointTime, int messageType, VirtualGift gift, int giftNum) {
        SendProgramCommentReq req = new SendProgramCommentReq();
        req.content = content;
        req.programId = mProgram.programId;
        req.pointTime = pointTime;
        req.messageType = messageType;

        if (messageType == 1) {
            req.productName = gift.giftName;
            req.productCount = giftNum;
            req.giftType = gift.giftType;
            req.picture = gift.giftPic;
        } else {
            req.productName = "没有";
            req.productCount = 0L;
            req.giftType = -1L;
            req.picture = "";
        }

        CmdConnector.sendRequest(CmdCommand.CMD_SEND_PROGRAM_COMMENT, req, SendProgramCommentRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {

            }

            @Override
            public void onError(int error, String msg) {

            }
        });

    }

    /**
     * Pull-to-refresh loads the next older page, which MSG_REFRESH_MSG_SUC puts in front of the
     * chat.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        getMessageList();
    }

    // 视频连接完成，隐藏加载界面并显示直播浮层
    private void dismissConnecting() {
        // Ends the loading phase: it hides the loading screen, starts the bean-total refresh and
        // shows the overlay. On the first run for this app version it shows the newcomer guide
        // instead of the product list; otherwise the product list opens unless the activity
        // returned from the small window.
        isConnecting = false;
        findViewById(R.id.lvb_loading_root).setVisibility(View.GONE);
        getBeanBontributeList(mProgram.user.userId);
        showVideoOverView();
        if (checkNewFeature("new.comer.zb.gz")) {
            isFirstInstall = true;
            if (mProgram.liveType == 0) {
                mFLayoutNewComer.setVisibility(View.VISIBLE);
                mNewComerZBThree.setVisibility(View.VISIBLE);
                mButtonNewComerNext.setVisibility(View.GONE);
                mButtonNewComerFinish.setVisibility(View.VISIBLE);
            }
        }
        mBtnBeauty.setVisibility(View.GONE);
        mBtnCamera.setVisibility(View.GONE);
        if (!fromSmall && !isFirstInstall) {
            isFirstInstall = false;
            showProducts(true);
        }
        showSelfBuyAnim();
    }

    // 从小窗回来时，展示自己的购买动画
    private void showSelfBuyAnim() {
        // Replays the viewer's own purchase once, as a bought message built from mProductObj, then
        // clears it so a second dismissConnecting does not replay it.
        if (fromSmall && mProductObj != null) {
            CustomerMsg cm = new CustomerMsg(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), AppImp.getApp().getUS().getIconUrl(), CustomerMsg.TYPE_BOUGHT, CmdParser.fromObject(mProductObj));
            Message message = new Message();
            message.what = MSG_IM_PRODUCT_BUY;
            message.obj = cm;
            mHandler.sendMessage(message);
            mProductObj = null;
        }
    }

    /**
     * Requests the first page of 6 orders of type 1 for this program; the result updates the order
     * label and reschedules case 49.
     */
    private void getProductOrderNum() {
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

    /**
     * Asks for one entry of the host's bean contribution list; only beanTotal is used, through
     * MSG_BEAN_BONTRIBUTE_SUC.
     */
    private void getBeanBontributeList(long userId) {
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
     * After a paid gift order, announces the gift as a TYPE_GIFT chat message and stores it as a
     * type 1 comment.
     */
    public void awardPaySuccess(GiftInfo giftInfo) {
        ImChatRoom.getIntance().sendTextMsg(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getIconUrl(), AppImp.getApp().getUS().getUserName(), "礼物", mSecond, getUserInfoService().getUserInfo().vip, getUserInfoService().getUserInfo().vipFrom, TextMsg.TYPE_GIFT, giftInfo);
        addComment("礼物", mSecond, 1, giftInfo);
    }

    /**
     * resultCode 2001 reopens the gift list after 500 ms, using a new Handler created on the main
     * thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case 2001:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAwardWindow();
                    }
                }, 500);
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new gift list each time and keeps it in mAwardListWidget, so reward results can
     * update its balance.
     */
    private void showAwardWindow() {
        mAwardListWidget = new AwardListWidget(this);
        mAwardListWidget.setLayout();
        mAwardListWidget.setOnAwardListWidgetListener(onAwardListWidgetListener);
    }

    /**
     * Continuous gifts go to LPAnimationManager with the sender, count, name and picture from the
     * message data.
     */
    private void sendContinueGift(TextMsg msg) {
        GiftInfo giftInfo = CmdParser.fromJsonObject(msg.getData(), GiftInfo.class);
        LPAnimationManager.addAnimalMessage(new AnimMessage(msg.getUrl(), msg.getName(), giftInfo.getGiftCount().intValue(), giftInfo.getGiftName(), giftInfo.getGiftPic()));
    }

    /**
     * Overwrites gift.giftCount with the confirmed count, broadcasts the gift and stores it as a
     * comment.
     */
    private void sendGirfToIM(VirtualGift gift, int giftNum) {
        gift.giftCount = giftNum;
        ImChatRoom.getIntance().sendTextMsg(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getIconUrl(), AppImp.getApp().getUS().getUserName(), "礼物", mSecond, getUserInfoService().getUserInfo().vip, getUserInfoService().getUserInfo().vipFrom, TextMsg.TYPE_GIFT, gift);
        addCommentForGift("礼物", mSecond, 1, gift, giftNum);
    }

    /**
     * Insufficient-balance prompt: the viewer can leave or open the recharge screen.
     */
    private void showGoGalBeanEmpty() {
        final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(this);
        alertWindow.setTitle("赠送礼物")
                .setMessage("嘻嘻，你的格豆不够支付这个礼物哦，先去充值吧~")
                .setLeftBtn("狠心离开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertWindow.dismiss();
                    }
                })
                .setRightBtnText("立刻充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(LvbGuestActivity.this, GalCoinRechargeActivity.class);
                        startActivity(intent);
                        alertWindow.dismiss();
                    }
                })
                .show();
    }

    /**
     * Spends beans on num copies of giftId for the host. Results go through getHandler() to
     * handleMsg, with the error code in arg1 on failure.
     */
    private void rewardGirf(long anchorId, long giftId, int num) {
        RewardGirfReq req = new RewardGirfReq();
        req.anchorId = anchorId;
        req.giftId = giftId;
        req.giftNum = num;
        req.programId = mProgram.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_REWARD_GIRF, req, RewardGirfRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                RewardGirfRsp rsp = (RewardGirfRsp) data;
                getHandler().obtainMessage(MSG_REWARD_GIRF_SUC, rsp).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_REWARD_GIRF_FAIL, error, 0, msg).sendToTarget();
            }
        });
    }

    /**
     * Creates a one-line gift order for num items to the given address, with postage 0 and payMode
     * 0. awardGiftInfo is kept for the announcement after payment; on success the orders are
     * stored and the balance is fetched so initWallet can show payment.
     */
    public void submitOrder(ReceiptAddress address, GiftInfo info, ProgramInfo program, int num) {
        awardGiftInfo = info;
        SubmitOrderReq req = new SubmitOrderReq();
        req.consignee = address.consignee;
        req.address = address.address;
        req.contactPhone = address.contactNumber;
        req.postcode = address.code;
        req.payMode = 0;
        req.orderType = 1;
        req.anchorId = mProgram.user.userId;
        ArrayList<ProductIdList> productIdList = new ArrayList<>();
        ProductIdList productIds = new ProductIdList();
        productIds.productId = info.productId;
        productIds.buyCount = num;
        productIds.programId = program.programId;
        productIds.giftId = info.giftId;
        productIdList.add(productIds);

        OrderDetail orderDetail = new OrderDetail();
        orderDetail.sellerId = info.productInfo.ownerId;
        orderDetail.userCouponId = "";
        orderDetail.postage = 0.0;
        orderDetail.buyerRemark = "";
        orderDetail.productIdList = productIdList;

        ArrayList<Object> orderDetails = new ArrayList<>();
        orderDetails.add(orderDetail);
        req.orderDetail = orderDetails;
        CmdConnector.sendRequest(CmdCommand.CMD_CREATE_ORDER_V2, req, CreateOrderInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                CreateOrderInfoRsp rsp = (CreateOrderInfoRsp) data;
                getHandler().obtainMessage(MSG_SUBMIT_ORDER_SUC, rsp.orderList).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_SUBMIT_ORDER_FAIL).sendToTarget();
            }
        });
    }

    /**
     * Opens the payment sheet for the current flow. The normal flow uses the first order's serial
     * and total, and the red-packet flow the packet's serial and total. Without a pay password,
     * the balance is passed as 0 and wallet payment is off. A normal flow with no orders shows
     * nothing.
     */
    private void initWallet() {

        if (payFrom == PAY_TYPE_NORMAL) {
            if (orderList != null && orderList.size() > 0) {
                if (getUserInfoService().getUserInfo().isHavePwd == 0) {
                    // totalPrice goes through String.valueOf and parseDouble, so a double comes
                    // out whatever its declared type.
                    showPayBtnByAll(Arrays.asList(new String[]{orderList.get(0).orderSn}), Double.parseDouble(String.valueOf(orderList.get(0).totalPrice)), 0, false, LvbGuestActivity.this);
                } else {
                    showPayBtnByAll(Arrays.asList(new String[]{orderList.get(0).orderSn}), Double.parseDouble(String.valueOf(orderList.get(0).totalPrice)), balanceInfo != null ? balanceInfo.balance : 0, true, LvbGuestActivity.this);
                }
            }
        } else if (payFrom == PAY_TYPE_RED_PACKET) {

            if (getUserInfoService().getUserInfo().isHavePwd == 0) {
                showPayBtnByRedPacket(redPacketSn, redPacketTotalMoney, 0, false, LvbGuestActivity.this);
            } else {
                showPayBtnByRedPacket(redPacketSn, redPacketTotalMoney, balanceInfo != null ? balanceInfo.balance : 0, true, LvbGuestActivity.this);
            }
        }
    }

    /**
     * Cancelling the pay sheet returns to the gift list.
     */
    @Override
    public void OnSheetWindowCancel() {
        super.OnSheetWindowCancel();
        showAwardWindow();
    }

    @Override
    public void onPaySuccess() {
        getHandler().obtainMessage(MSG_PAY_SUC).sendToTarget();
    }

    @Override
    public void onPayFailed(int code, String errorMsg) {
        getHandler().obtainMessage(MSG_PAY_FAL, errorMsg).sendToTarget();
    }

    /**
     * Password dialog: at six characters it closes, hashes them with MD5Utils.getMD5TwicHexString
     * and pays from the wallet. The normal flow pays the first order; otherwise the red packet is
     * paid, and its success posts MSG_RED_PAY_SUC.
     */
    @Override
    public void onWalletClicked() {
        ActivePopHelper.showInputPwdDialog(this,
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
                        if (charSequence.length() == 6) {

                            ActivePopHelper.dismiss();
                            String md5Pwd = MD5Utils.getMD5TwicHexString(charSequence.toString());
                            if (payFrom == PAY_TYPE_NORMAL) {
                                List<String> orderIds = new ArrayList<>();
                                if (orderList != null && orderList.size() > 0) {
                                    orderIds.add(orderList.get(0).orderSn);
                                    LvbGuestActivity.super.doWalletPay(orderIds, md5Pwd, LvbGuestActivity.this);
                                }
                            } else {
                                LvbGuestActivity.super.doWalletPay(redPacketSn, md5Pwd, 0, new OnRedPackagePayListener() {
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
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                },
                new ActivePopHelper.OnPwdWindowCloseListener() {
                    @Override
                    public void onClose(View popupwindowView) {
                        hideSoftInput(popupwindowView);
                        if (awardGiftInfo == null) {
                        }
                    }
                }
        );
    }

    /**
     * Opens password setup with disposeType 1, under request code 5555.
     */
    @Override
    public void onNotPayPwdClicked() {
        Intent intent = new Intent(this, WalletPsdActivity.class);
        intent.putExtra("disposeType", 1);
        startActivityForResult(intent, 5555);
    }

    /**
     * The balance reply goes through getHandler(); both success and failure continue into
     * initWallet in handleMsg.
     */
    private void checkUserBalance() {
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_BALANCE, new BaseRequest(), GetUserBalance.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetUserBalance balance = (GetUserBalance) data;
                getHandler().obtainMessage(MSG_GET_BALANCE_SUC, balance.rsp).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_GET_BALANCE_FAL).sendToTarget();
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_GET_BALANCE_SUC:
                balanceInfo = (WalletInfo) msg.obj;
                initWallet();
                break;
            case MSG_GET_BALANCE_FAL:
                initWallet();
                Log.d("LVB", "MSG_GET_BALANCE_FAL");
                break;
            case MSG_SUBMIT_ORDER_SUC:
                // orderList is assigned right after the request is sent. The balance reply arrives
                // later as another message on the same handler, so initWallet sees the new list.
                checkUserBalance();
                orderList = (List<OrderInfo>) msg.obj;
                break;
            case MSG_SUBMIT_ORDER_FAIL:
                Log.d("LVB", "MSG_SUBMIT_ORDER_FAIL");
                break;
            case MSG_PAY_SUC:
                hideSoftInput(null);
                if (payFrom == PAY_TYPE_NORMAL) {
                    awardPaySuccess(awardGiftInfo);
                } else if (payFrom == PAY_TYPE_RED_PACKET) {
                    ToastUtils.showNormalToast(LvbGuestActivity.this, "");
                }
                Log.d("LVB", "MSG_GET_BALANCE_FAL");
                break;
            case MSG_PAY_FAL:
                hideSoftInput(null);
                String error = (String) msg.obj;
                getToastTip().showToast(error);
                break;
            // Updates the gift list's bean balance and announces the gift with the server's count.
            // mAwardListWidget exists here because the reward was started from it.
            case MSG_REWARD_GIRF_SUC:
                RewardGirfRsp rsp = (RewardGirfRsp) msg.obj;
                mAwardListWidget.resetBalanceBean(rsp.balanceBean);
                sendGirfToIM(sendGift, rsp.giftNum);
                break;
            case MSG_REWARD_GIRF_FAIL:
                // Error code 52000, or the literal error text, opens the recharge prompt; other
                // reward failures show nothing.
                if (msg.arg1 == 52000 || "格豆不足".equals((String) msg.obj)) {
                    showGoGalBeanEmpty();
                }
                break;
            default:
                break;
        }
    }

    public void hideSoftInput(View popupwindowView) {

        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // With a view, which is cast to EditText, hides the keyboard for that view's window. With
        // null, it toggles the keyboard using HIDE_NOT_ALWAYS.
        if (popupwindowView != null)
            imm.hideSoftInputFromWindow(((EditText) popupwindowView)
                    .getWindowToken(), 0);
        else
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 查询直播房间信息
     * 目的：获取格豆号，商品推荐角标。
     *
     * @param userId
     */
    public void getProgramRoomInfo(long userId) {

        // Shows a loading dialog while fetching the room for a user id. Only success is posted
        // (MSG_PROGRAM_ROOM_DETAILS_SUC); both paths close the dialog.
        GetProgramRoomDetailsReq req = new GetProgramRoomDetailsReq();
        req.userId = userId;
        getProgressTip().showLoadingDialog("");
        CmdConnector.sendRequest(CmdCommand.CMD_PROGRAM_ROOM_DETAILS, req, GetProgramRoomDetailsRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                GetProgramRoomDetailsRsp rsp = (GetProgramRoomDetailsRsp) data;
                mHandler.obtainMessage(MSG_PROGRAM_ROOM_DETAILS_SUC, 0, 0, rsp.programRoom).sendToTarget();
                getProgressTip().dismissLoadingDialog();

            }

            @Override
            public void onError(int error, String msg) {
                getProgressTip().dismissLoadingDialog();
            }
        });

    }

    /**
     * 获取直播间积分内容
     */
    public void loadActivities() {
        // Loads the live-room activity entries; success hands them to showActivities, and failure
        // only logs.
        new LoadActivitiesUtils<ActivityEntranceCfg>(ActivityByEntranceTypeReq.TYPE_LIVE_ROOM).setOnLoadActivitiesListener(new LoadActivitiesUtils.OnLoadActivitiesListener() {
            @Override
            public void onSuccess(ArrayList obj, BonusActivity bonus) {
                ArrayList<ActivityEntranceCfg> entranceCfgs = obj;
                showActivities(entranceCfgs);
            }

            @Override
            public void onFail(int code, String error) {
                Log.d("活动error:" + error);
            }
        });
    }

    /**
     * 展示积分活动数据
     *
     * @param list
     */
    private void showActivities(ArrayList<ActivityEntranceCfg> list) {
        // Hides the activity strip when it is empty. Otherwise it lists the entries; a tap (login
        // required) opens the entry URL with the user id and close=true appended.
        if (list == null || list.isEmpty()) {
            mLvbActivities.setVisibility(View.GONE);
            return;
        }
        mLvbActivities.setVisibility(View.VISIBLE);
        final LvbActivitiesAdapter activitiesAdapter = new LvbActivitiesAdapter(this, list);
        mLvbActivitiesList.setAdapter(activitiesAdapter);
        mLvbActivitiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_ME)) {
                    ActivityEntranceCfg cfg = (ActivityEntranceCfg) activitiesAdapter.getItem(position);
                    MobclickAgent.onEvent(LvbGuestActivity.this, "a_relive_activity");
                    String url = cfg.url + "&userId=" + AppImp.getApp().getAS().getUserId() + "&close=true";
                    ActivityHelper.showActivities(LvbGuestActivity.this, cfg, 7, url);
                }
            }
        });
    }

    /**
     * Asks whether red packets are enabled; the value goes to MSG_RED_PACKET_ENTRANCE_STATE. Both
     * paths also close the loading dialog.
     */
    private void loadRedPacket() {
        BaseRequest req = new BaseRequest();
        CmdConnector.sendRequest(CmdCommand.CMD_RED_PACKET_ENTRANCE_STATE, req, RedPacketEntranceStateRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                RedPacketEntranceStateRsp rsp = (RedPacketEntranceStateRsp) data;
                mHandler.obtainMessage(MSG_RED_PACKET_ENTRANCE_STATE, 0, 0, Integer.valueOf(rsp.redPackeEntrance)).sendToTarget();
                getProgressTip().dismissLoadingDialog();
            }

            @Override
            public void onError(int error, String msg) {
                getProgressTip().dismissLoadingDialog();
            }
        });
    }

    /**
     * Lets the gift list and the push-ad window react to touches that reach the activity, then
     * continues with normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAwardListWidget != null)
            mAwardListWidget.onTouchEvent();
        if (pushAdWindow != null)
            pushAdWindow.onTouchEvent();
        return super.onTouchEvent(event);
    }

    /**
     * Reacts to connectivity changes, after first calling setPageNum(0). Losing Wi-Fi while mobile
     * data is connected shows a one-time choice to leave or keep watching. Wi-Fi returning or no
     * network clears the latch, and no network also shows a toast.
     */
    class LvNetworkReceiver extends BroadcastReceiver {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onReceive(Context context, Intent intent) {
            AppImp.getApp().setPageNum(0);
            if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 获取手机的连接服务管理器
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                cm.getActiveNetworkInfo();

                // Four cases by (mobile connected, Wi-Fi connected): (yes, no) warns, (yes, yes)
                // and (no, yes) clear the latch, and (no, no) shows a toast. A null NetworkInfo
                // matches none of them.
                if (mobileInfo != null && mobileInfo.isConnected() && wifiInfo != null && !wifiInfo.isConnected()) {// wifi已断开，切换到移动网络
                    if (!isSure) {
                        if (!isNetworkAvailable) {
                            isNetworkAvailable = true;
                            final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(LvbGuestActivity.this);
                            alertWindow.setRightButtonColor(R.color.red);
                            alertWindow.setMessage("Wi-Fi已断开，切换至移动数据");
                            alertWindow.setLeftBtn("流量伤不起", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isExitActivity = true;
                                    alertWindow.dismiss();
                                    finish();
                                }
                            });
                            alertWindow.setRightBtnText("任性看视频", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertWindow.dismiss();
                                }
                            });
                            alertWindow.show();
                        }
                    }

                } else if (mobileInfo != null && mobileInfo.isConnected() && wifiInfo != null && wifiInfo.isConnected()) {// Wifi连接
                    isNetworkAvailable = false;
                } else if (mobileInfo != null && !mobileInfo.isConnected() && wifiInfo != null && wifiInfo.isConnected()) {
                    isNetworkAvailable = false;
                } else if (mobileInfo != null && !mobileInfo.isConnected() && wifiInfo != null && !wifiInfo.isConnected()) {// 无网络
                    isNetworkAvailable = false;
                    getToastTip().showToast("当前无网络，请检测网络链接状态");
                }
            }
        }
    }
}
