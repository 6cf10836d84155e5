/*
 * Runs the full-screen screen for one live program. The stream plays through LivePlayer, and a
 * transparent popup over it carries chat, counters, gifts, product cards, red packets and host
 * controls. Player events, IM messages and server replies arrive on other threads. They are turned
 * into Message codes on the single mHandler, whose switch applies every screen change. Startup
 * runs onCreate, then initPlayer, then the first full buffer, then reTryLive and
 * dismissConnecting; that last step builds the overlay and starts the comment, room, red packet
 * and bean requests. Leaving goes through the overlay's dismiss, the close dialog and anchorExit,
 * which fetches final counts, opens the result screen and finishes.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePlayerDelegate;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.tools.LogTool;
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

import la.meizhi.app.DataKeeper;
import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.FastblurView;
import la.meizhi.app.gogal.activity.home.OnSharedListener;
import la.meizhi.app.gogal.activity.lvb.anim.Gift1Manager;
import la.meizhi.app.gogal.activity.lvb.anim.Gift2Manager;
import la.meizhi.app.gogal.activity.lvb.anim.Gift3Manager;
import la.meizhi.app.gogal.activity.lvb.anim.Gift4Manager;
import la.meizhi.app.gogal.activity.lvb.anim.Gift5Manager;
import la.meizhi.app.gogal.activity.lvb.danmu.DanmuMgr;
import la.meizhi.app.gogal.activity.lvb.danmu.DanmuPop;
import la.meizhi.app.gogal.activity.lvb.poplive.MyWindowManager;
import la.meizhi.app.gogal.activity.lvb.push.HostPushAdWindow;
import la.meizhi.app.gogal.activity.lvb.redpacket.RedPackageInputView;
import la.meizhi.app.gogal.activity.lvb.redpacket.RedPackageQueueView;
import la.meizhi.app.gogal.activity.lvb.redpacket.RedPackageRankingView;
import la.meizhi.app.gogal.activity.lvb.redpacket.RedPacketCountDownWindow;
import la.meizhi.app.gogal.activity.order.OnPayListener;
import la.meizhi.app.gogal.activity.order.OnRedPackagePayListener;
import la.meizhi.app.gogal.activity.user.UserWidget;
import la.meizhi.app.gogal.activity.user.wallet.WalletPsdActivity;
import la.meizhi.app.gogal.activity.vod.LvbSurfaceView;
import la.meizhi.app.gogal.entity.CommentEntity;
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
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsReq;
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsRsp;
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
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.ScreenSizeUtils;
import la.meizhi.app.utils.ShareUtils;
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
 * Implements the IM callback and message listener, the upload listener used for product pictures,
 * the pull-to-refresh listener that loads older comments, and the pay listener used when a red
 * packet is paid for; the mProgram and mProgramRoom it reads come from LvbBaseActivity.
 */
public class LvbHostOtherActivity extends LvbBaseActivity implements View.OnClickListener, IImCallback, ImMsgListener, IUpLoadListener, PullToRefreshBase.OnRefreshListener,OnPayListener {
    /**
     * These codes are chained from 100, so they run 100 to 116: balance 100/101, submit order
     * 102/103, pay 104/105, program room 106/107, room details 108/109, red packet entrance 110,
     * ranking 111/112, send red packet 113/114, red packet pay 115/116. They must stay below the
     * player event codes from 1000 up, which share the same what space.
     */
    private static final int MSG_GET_BALANCE_SUC = 100;
    private static final int MSG_GET_BALANCE_FAL = MSG_GET_BALANCE_SUC + 1;
    private static final int MSG_SUBMIT_ORDER_SUC = MSG_GET_BALANCE_FAL + 1;
    private static final int MSG_SUBMIT_ORDER_FAIL = MSG_SUBMIT_ORDER_SUC + 1;
    private static final int MSG_PAY_SUC = MSG_SUBMIT_ORDER_FAIL + 1;
    private static final int MSG_PAY_FAL = MSG_PAY_SUC + 1;
    private static final int MSG_PROGRAM_ROOM_SUC = MSG_PAY_FAL + 1;
    private static final int MSG_PROGRAM_ROOM_ERR = MSG_PROGRAM_ROOM_SUC + 1;
    private static final int MSG_PROGRAM_ROOM_DETAILS_SUC = MSG_PROGRAM_ROOM_ERR + 1;
    private static final int MSG_PROGRAM_ROOM_DETAILS_ERROR = MSG_PROGRAM_ROOM_DETAILS_SUC + 1;
    private static final int MSG_RED_PACKET_ENTRANCE_STATE = MSG_PROGRAM_ROOM_DETAILS_ERROR + 1;
    private static final int MSG_SEND_RED_PACKET_RANKING_SUC = MSG_RED_PACKET_ENTRANCE_STATE + 1;
    private static final int MSG_SEND_RED_PACKET_RANKING_FAIL = MSG_SEND_RED_PACKET_RANKING_SUC + 1;
    private static final int MSG_SEND_RED_PACKET_SUC = MSG_SEND_RED_PACKET_RANKING_FAIL + 1;
    private static final int MSG_SEND_RED_PACKET_FAIl = MSG_SEND_RED_PACKET_SUC + 1;
    private static final int MSG_RED_PAY_SUC = MSG_SEND_RED_PACKET_FAIl + 1;
    private static final int MSG_RED_PAY_FAIL = MSG_RED_PAY_SUC + 1;
    /**
     * Surface the player draws into; doVideoFix resizes it once the stream reports its size, and
     * the overlay popup and its re-shows are anchored to it.
     */
    private LvbSurfaceView mVideoView;
    /**
     * Blurred loading background, first made from the default banner and then replaced by the
     * blurred program cover once that image loads.
     */
    Bitmap fastblur;
    private ImageView mLoadingBg;
    private ImageView mLoadingGif;
    private PullToRefreshListView mListViewMsgItems;
    ResizeRelativeLayout mPopUpRoot;
    private CircleImageView mHostHead;
    private View mImMsgView;
    private TextView mButtonSendMsg;
    private TextView mTitleTextView;
    private TextView mPraiseNumTextView;
    private TextView mPlayNumTextView;
    private TextView mLvbStateTextView;
    private TextView mLvbRedPacketEntry;
    private TextView mClockTextView;
    private TextView mBtnShare;
    private ImageButton mBtnCamera;
    private ImageView mVip;
    private LinearLayout mLiveTitleLayout;
    private LinearLayout mOrderNumLL;
    private TextView mLiveLable;
    private RelativeLayout mLvbRedPacketFrame;
    private TextView mFocusTag;
    private TextView mOrderNumView;
    private ImageView mOrderIcon;
    private ImageButton mBtnBeauty;
    private RelativeLayout mBuyRoot;
    private ImageButton mBtnProduct;
    private FrameLayout mProductView;
    private ImageButton mBtnPush;
    private RelativeLayout mRlHostHead;
    private EditText mEditTextInputMsg;
    private CheckedTextView mBtnDanmu;
    private View mLiveInfoView;
    PopupWindow mOverVideoView;
    private ChatMsgListAdapter mChatAdapter;
    private List<TextMsg> mChatList;
    private TextView mLiveGogalNum;
    private MZAppBase mAppBase;
    /**
     * Praise and play counts shown in the overlay, seeded from mProgram in onCreate, raised by IM
     * enter and praise messages and replaced outright by heartbeat replies.
     */
    private int mPraiseNum;
    private int mPlayNum;
    private DisplayMetrics mDisplayMetrics;
    private BubbleView mBubbleView;
    /**
     * Whether the overlay controls are currently shown; doOptUi flips it, and several handler
     * cases check it before making a product card, prompt or order count visible.
     */
    private boolean mShowUI;
    private InputMethodManager mInputKeyBoard;
    /**
     * True while the soft keyboard is up, as detected through the overlay root's resize; product
     * cards, prompts and order counts are kept hidden while it is set.
     */
    private boolean mShowKeyBoard;
    private ViewGroup mOptBar;
    private int[] screenSize;
    private ImProductWidget mImProductWidget;
    private ProductInfo mProductIm;
    private LvbResource mResource;
    private Timer mLvbTimer;
    private LinearLayout mPromptFrame;
    private LinearLayout mLvbRedPacketLayout;
    private TextView mLvbRedPacketType;
    private CountdownView mLvbRedPacket;
    private PromptView promptView;
    private LinearLayout mGiftContainer;
    private FrameLayout mFLayoutNewComer;
    private ImageView mNewComerZBOne;
    private ImageView mNewComerZBTwo;
    private ImageView mNewComerZBThree;
    private ImageView mNewComerGZOne;
    private ImageView mButtonNewComerNext;
    private ImageView mButtonNewComerFinish;
    private LvNetworkReceiver receiver;
    private ImageView mShowProductOne;
    private ImageView mShowProductTwo;
    private ImageView mShowProductThree;
    private PowerManager.WakeLock mWakeLock;
    private TwoButtonAlertWindow window;
    private DanmuMgr mDanmuMgrAll;
    private DanmuMgr mDanmuMgrUp;
    private DanmuMgr mDanmuMgrDown;
    private DanmuPop mDanmuPop;
    /**
     * Danmaku mode chosen in the danmaku popup: 0 keeps the chat list and hides danmaku, 1 sends
     * new lines to the upper view, 2 to the lower view and 3 to the full view.
     */
    private int currentMode = 0;
    private SlidingUpView mWidgetContainer;
    private Badge mBadge;
    /**
     * True while the sliding user panel has replaced the overlay; the overlay is dismissed then,
     * and this flag stops that dismiss from opening the close dialog.
     */
    private boolean isSlidingShow;
    private HostPushAdWindow pushAdWindow;
    private RelativeLayout root;
    private RedPackageInputView inputView;
    private List<RedPacket> mImRedPackets=new ArrayList<RedPacket>();
    /**
     * Set by bindData after the first non-empty comment page arrives; until then a dispensed red
     * packet from IM does not open its countdown window.
     */
    private boolean hasLoaded=false;
    private Timer mTimerCountDown=new Timer();
    private int countdown=0;
    /**
     * Set in initPlayer when the network type read at start is not 1; while it is set,
     * LvNetworkReceiver never shows the mobile data warning.
     */
    private boolean isSure=false;
    /**
     * Guards the mobile data warning so it appears once per switch to mobile data; the other
     * network states in LvNetworkReceiver clear it and so rearm the warning.
     */
    private boolean isNetworkAvailable=false;
    /**
     * Step of the first-run guide: ONE while the first hint is shown, TWO while the second is
     * shown; the finish button resets it to ONE.
     */
    private String NEW_COMER_FLAG="ONE";
    private ArrayList<String> mImagesNameList = new ArrayList<String>();
    /**
     * Decides what follows a product being linked to the program: when true, the product is also
     * pushed to the room and its show time saved, and the success and failure toasts say so.
     */
    private boolean isShowProduct = false;
    private boolean isRelate = false;
    /**
     * Product id of the last IM product message, shown again by MSG_QUERY_PROGRAM_SUC when a small
     * product card is up at that moment.
     */
    private long showID;
    /**
     * Ids of the last three distinct products pushed through IM, oldest first; MSG_IM_PRODUCT
     * removes repeats and trims it before appending.
     */
    private List<Long> mShowProductList = new ArrayList<Long>();
    /**
     * True from an IM product message until the delayed MSG_SHOW_PRODUCT_SUC clears the card.
     */
    private boolean isShowProductSmall = false;
    private RedPackageRankingView rankingView;
    private RedPackageQueueView queueView;
    /**
     * Serial and total amount of the red packet just created, kept here because payment is offered
     * only after the balance lookup replies.
     */
    private String redPacketSn;
    private double redPacketTotalMoney;
    private WalletInfo balanceInfo;
    private TextView tvIMDisconnected;
    private ImageView mCountDownImage;
    private ImageButton topOptBtn;

    /**
     * Mirror of the red packet entrance state from the server; bindRedPacketData shows a countdown
     * only while it is true.
     */
    private boolean isRedPacket;
    private boolean isActive;
    /**
     * Set by the close dialog: true when the user chose to end the live, false when the screen was
     * only left.
     */
    private boolean isEnd;
    /**
     * Set on exit paths so the overlay's dismiss listener, which fires as the screen goes away,
     * does not open the close confirmation.
     */
    private boolean isExitActivity;
    /**
     * Raised on a full buffer while still connecting and cleared right after the restart is
     * posted, so the restart happens once.
     */
    private boolean isFirstBuffer;
    /**
     * Elapsed live seconds, seeded from the first video's vDuration and raised by one each second
     * on the timer thread; chat lines, saved comments and product show times are stamped with it.
     */
    private int mSecond;
    /**
     * Source video size from the player's info event, used by doVideoFix for the aspect ratio.
     */
    private float mSrcWidth;
    private float mSrcHeight;
    private GestureDetector mGestureDetector;

    /**
     * Runs on mLvbTimer's own thread, so it only bumps the counter and posts MSG_TIMER_TASK,
     * leaving the clock text to the main thread. A TimerTask can be scheduled only once, and the
     * MSG_START case is the one place that schedules it.
     */
    private TimerTask mLvbTimerTask= new TimerTask() {
        @Override
        public void run() {
            mSecond++;
            mHandler.sendEmptyMessage(MSG_TIMER_TASK);
        }
    };
    /**
     * True until dismissConnecting first runs; a full buffer while it is true triggers the single
     * playback restart in reTryLive.
     */
    private boolean isConnecting=true;
    /**
     * Player auto-retries counted since the last successful connect; the third gives up and
     * finishes the screen.
     */
    private int mRetry=0;

    /**
     * Leaves the loading state: hides the loading layer, asks for the host's bean total, builds
     * the overlay if it is not showing, and hides the beauty and camera buttons that initView had
     * shown. It can run several times (first buffer, connect failure, retries), and
     * showVideoOverView skips rebuilding while the overlay is up.
     */
    private void dismissConnecting(){
        isConnecting=false;
        findViewById(R.id.lvb_loading_root).setVisibility(View.GONE);
            getBeanBontributeList(mProgram.user.userId);

        showVideoOverView();
        mBtnBeauty.setVisibility(View.GONE);
        mBtnCamera.setVisibility(View.GONE);
    }
    /**
     * Stall watchdog: the player's buffer-empty event starts it and buffer-full cancels it, so it
     * finishes only after 46 seconds (46000 ms) with no refill; then queryProgram(false) checks
     * whether the program is still live.
     */
    CountDownTimer mCountDown =new CountDownTimer(46*1000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            queryProgram(false);
        }
    };

    // 快速滑动时切换界面元素的显示
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        // A fling counts when it moves more than 150 px on either axis: a drag from x 100 to x 300
        // (200 px) toggles the controls, while 100 to 200 (100 px) does not.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x1 = e1.getX();
            float y1 = e1.getY();
            float x2 = e2.getX();
            float y2 = e2.getY();
            if (Math.abs(x1 - x2) > 150 || Math.abs(y1 - y2) > 150) {
                doOptUi();
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };

    /**
     * Stops and restarts the first video's URL, then leaves the loading state; run from
     * MSG_RETRY_LIVE after the first full buffer. With no program or no URL it only leaves the
     * loading state.
     */
    private void reTryLive(){
        if(mProgram!=null && ValidateHelper.isNotEmptyCollection(mProgram.videoList)){
            String playUrl=mProgram.videoList.get(0).playUrl;
            if(ValidateHelper.isNotEmptyString(playUrl)){
                LivePlayer.stopPlay();
                LivePlayer.startPlay(playUrl);
            }
        }
        dismissConnecting();
    }
    /**
     * Expects a ProgramInfo parcel under the program extra; mProgram must be read before the
     * layout, cover load and IM setup below use it. The living flag set here is cleared again in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGestureDetector = new GestureDetector(this, onGestureListener);
        screenSize = ScreenSizeUtils.getScreenSize(getApplicationContext());
        DisplayMetrics displayMetrics = ScreenSizeUtils.getDisplayMetrics(getApplicationContext());
        UserParams.getInstance().setBoolean("intent.extra.living", true);

        Bundle b = getIntent().getExtras();
        mProgram = (ProgramInfo) b.getParcelable("program");
        setContentView(R.layout.activity_lvb2, false);
        root = (RelativeLayout) findViewById(R.id.root);
        mVideoView = (LvbSurfaceView) findViewById(R.id.lvb_video_view);
        // A blurred default banner fills the loading background at once, so something shows while
        // the cover is fetched; both blurs use radius 50.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_banner);
        fastblur = FastblurView.fastblur(LvbHostOtherActivity.this, bitmap, 50);
        mLoadingBg = (ImageView) findViewById(R.id.lvb_loading_bg);
        mLoadingBg.setImageBitmap(fastblur);
        mLoadingGif = (ImageView) findViewById(R.id.lvb_loading_gif);
        AnimationDrawable anim = (AnimationDrawable) mLoadingGif.getDrawable();
        anim.start();

        // The cover replaces the placeholder once loaded; a null bitmap falls back to the default
        // cover, while a failed or cancelled load leaves the banner in place.
        ImageLoader.getInstance().loadImage(mProgram.coverPic, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Bitmap bitmap=loadedImage;
                if (loadedImage==null){
                    bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.default_cover);
                }
                fastblur = FastblurView.fastblur(LvbHostOtherActivity.this, bitmap, 50);
                mLoadingBg.setImageBitmap(fastblur);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        mDisplayMetrics = getResources().getDisplayMetrics();

        // Elsewhere any other state ends the live (cases 14 and 31). IM
        // callbacks and the group join are set up only for a running live.
        if (mProgram.state == ProgramInfo.PROGRAM_STATE_ONLINE
                ) {
            ImChatRoom.getIntance().setCallback(this);
            ImChatRoom.getIntance().setMessageListener(this);
            setIMConnListener();

            // 如果未登陆IM
            if (!ImManager.getIntance().loginSuccess()) {
                // Login is asynchronous, so the status listener and the group join wait for its
                // success callback; on error the group is not joined from here.
                ImManager.getIntance().login(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e("LVB", "login to im error!");
                    }

                    @Override
                    public void onSuccess() {
                        setIMUserStatusListener();
                        Log.e("sos", "onSuccess:"+mProgram.groupId);
                        // 登陆IM成功, 加入IM聊天室
                        ImChatRoom.getIntance().joinGroup(mProgram.groupId);
                    }
                });
            } else {
                setIMUserStatusListener();
                Log.e("sos", "su:"+mProgram.groupId);
                    // 已经登陆IM, 加入IM聊天室
                ImChatRoom.getIntance().joinGroup(mProgram.groupId);
            }
        }
        // Daemon timer, so it does not keep the process alive; it runs the clock once MSG_START
        // schedules the task, and onDestroy cancels it.
        mLvbTimer = new Timer(true);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Screen-bright wake lock keeps the display on while watching; it is acquired when
        // MSG_START runs and released in onDestroy if held.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
        mInputKeyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        LvbHostOtherActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mResource = new LvbResource();
        // Counters start from the program as passed in and are later moved by IM messages and
        // heartbeat replies.
        mPraiseNum = mProgram.praiseNum;
        mPlayNum = mProgram.playNum;
        //加载播放器
        initPlayer();
        // Reports entry to the server with isAnchor 0; the reply is only logged.
        reportAllAndSever();
        // The login broadcast lets this screen join the chat group after a login made elsewhere;
        // the receiver is unregistered in onDestroy.
        registerReceiver(loginReceiver,new IntentFilter("intent.receiver.login.success"));
    }
    /**
     * Hooks player events into mHandler and starts the stream. With no video or an empty URL it
     * returns before MSG_START, so the clock and wake lock never start and no network receiver is
     * registered.
     */
    private void initPlayer() {
        LivePlayer.init(this);
        LivePlayer.setDelegate(new LivePlayerDelegate(){
            @Override
            public void onEventCallback(int event, String msg){   // 播放事件 & 警告回调
                // Events are posted only while isDestorying() is false and isShowing() is true;
                // others are logged and dropped. The event code becomes msg.what unchanged, which
                // is why it shares the handler's switch with the MSG_ codes.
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
        } else {
            // The clock continues from the video's current duration rather than zero; a vDuration
            // of 600 makes the first tick show 601 seconds, since the task increments before
            // posting.
            mSecond=(int) mProgram.videoList.get(0).vDuration;
            String playUrl = mProgram.videoList.get(0).playUrl;
            if (playUrl != null && !playUrl.isEmpty()) {
                LivePlayer.setBufferTime(1000);  //缓冲大小ms (1000ms)
                LivePlayer.startPlay(playUrl);
                if (mVideoView != null) {
                    // The network type is read once here: any value other than 1 sets isSure and
                    // silences the mobile data warning for this screen's life.
                    int netWorkType = NetworkUtils.getNetWorkType(LvbHostOtherActivity.this);
                    if (netWorkType != 1) {
                        isSure = true;
                    }
                    IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                    receiver = new LvNetworkReceiver();
                    registerReceiver(receiver, filter);
                }
                // Starts the clock and wake lock only after playback was requested with a real
                // URL.
                mHandler.obtainMessage(MSG_START).sendToTarget();
            } else {
                Log.e("LVB", "play url is null");
            }
        }
    }

    /**
     * Handles the login broadcast: logs into IM when needed and then joins the group through
     * joinGroup, which also reinstalls the forced-offline listener.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("LVB", "onReceive:"+intent.getAction());
            if(intent.getAction().equalsIgnoreCase("intent.receiver.login.success")){
                if (!ImManager.getIntance().loginSuccess()) {
                    Log.e("sos", "onReceive: "+" login -> false");
                    ImManager.getIntance().login(new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e("LVB", "IM登录失败!  im login failed...");
                        }

                        @Override
                        public void onSuccess() {
                            joinGroup();
                        }
                    });
                }else{
                    Log.e("sos", "onReceive: "+" 秒" );
                    joinGroup();
                }

            }
        }
    };

    /**
     * Installs the status listener and joins the program's group through the overload taking a
     * callback; both outcomes are only logged.
     */
    private void joinGroup() {
        setIMUserStatusListener();
        ImChatRoom.getIntance().joinGroup(false, mProgram.groupId,new IImCallback(){
            @Override
            public void onSuccess(int i, Object o) {
                Log.d("LVB", "IM 进入聊天室成功!  im join to group success!");
            }

            @Override
            public void onError(int i, int i1, String s) {
                Log.e("LVB", "IM 进入聊天室失败!  im join to group failed...");
            }
        });
    }

    /**
     * Shows a dialog when the account is forced offline; its reconnect button goes through
     * isLoginIm, which acts only while IM is logged out. An expired signature is only logged.
     */
    private void setIMUserStatusListener() {
        ImChatRoom.getIntance().setImUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Log.e("LVB", "直播中被踢出IM了...");
                final TwoButtonAlertWindow tba = new TwoButtonAlertWindow(LvbHostOtherActivity.this);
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
     * Toggles the disconnected banner with the IM link state; tvIMDisconnected is looked up in
     * initView, so events before the overlay exists change nothing.
     */
    private void setIMConnListener(){
        ImChatRoom.getIntance().setIMConnListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                if (tvIMDisconnected != null)
                    tvIMDisconnected.setVisibility(View.GONE);
            }

            @Override
            public void onDisconnected(int code, String desc) {
                if (tvIMDisconnected != null)
                    tvIMDisconnected.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWifiNeedAuth(String s) {

            }
        });
    }
    /**
     * Builds a full-screen transparent popup over the video that holds all live UI, then starts
     * the room details and red packet entrance requests. initView must run before initTImView,
     * which uses the list view initView finds. Nothing happens while the popup is already showing.
     */
    private void showVideoOverView() {

        if ((mOverVideoView == null) || (!mOverVideoView.isShowing())) {
            mOverVideoView = new PopupWindow(this);
            mOverVideoView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mOverVideoView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mOverVideoView.setFocusable(true);
            mOverVideoView.setOutsideTouchable(false);

            View view = View.inflate(LvbHostOtherActivity.this, R.layout.lvb_video_over_layer, null);
            initView(view);
            initTImView();
            getProgramRoomInfo(mProgram.user.userId);
            mOverVideoView.setContentView(view);
            mOverVideoView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dismissing the overlay is how the user asks to leave: unless the sliding panel took
            // its place or an exit is under way, the close confirmation opens.
            mOverVideoView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!isSlidingShow && !isExitActivity) {
                        doCloseLvb();
                    }
                }
            });
            // Adjust-resize lets the overlay root shrink when the keyboard opens, which
            // ResizeRelativeLayout reports and the listener in initView turns into keyboard
            // messages.
            mOverVideoView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (mVideoView != null) {
                mOverVideoView.showAtLocation(mVideoView, Gravity.CENTER, 0, 0);
            } else {
                Log.e("LVB", "mVideoView2 is null!");
            }
            loadRedPacket();
        }
    }

    /**
     * Finds and wires the overlay views, creates the three danmaku managers, the five gift
     * managers and the sliding panel, and ends with the controls shown. Handler cases that touch
     * these views assume this method has already run.
     */
    private void initView(View view) {
        mDanmuMgrAll = new DanmuMgr(this);
        mDanmuMgrAll.setDanmakuView((DanmakuView) view.findViewById(R.id.lvb_dmf_all));

        mDanmuMgrUp = new DanmuMgr(this);
        mDanmuMgrUp.setDanmakuView((DanmakuView) view.findViewById(R.id.lvb_dmf_up));


        mDanmuMgrDown = new DanmuMgr(this);
        mDanmuMgrDown.setDanmakuView((DanmakuView) view.findViewById(R.id.lvb_dmf_down));
        mBuyRoot = (RelativeLayout) view.findViewById(R.id.buy_root);
        // 关闭
        view.findViewById(R.id.lvb_topbar_close).setOnClickListener(this);
        //输入框键盘弹出事件
        mPopUpRoot = (ResizeRelativeLayout) view.findViewById(R.id.popup_root);
        mPopUpRoot.setOnResizeRelativeListener(new ResizeRelativeLayout.OnResizeRelativeListener() {
            @Override
            public void OnResizeRelative(int w, int h, int oldw, int oldh) {
                // The first layout (oldh 0) is ignored; afterwards a taller root means the
                // keyboard closed and a shorter one that it opened, so a height change from 1800
                // to 1100 posts MSG_SHOW_INPUT.
                if (oldh > 0 && h > oldh) { //键盘隐藏
                    mHandler.sendEmptyMessage(MSG_CLOSE_INPUT);
                } else if (oldh > 0 && h < oldh) { //键盘显示
                    mHandler.sendEmptyMessage(MSG_SHOW_INPUT);
                }
            }
        });
        // 头像及用户信息
        mHostHead = (CircleImageView) view.findViewById(R.id.host_head);
        mHostHead.setOnClickListener(this);
        mVip = (ImageView) view.findViewById(R.id.user_vip);
        mRlHostHead = (RelativeLayout) view.findViewById(R.id.user_headpic);
        mFocusTag = (TextView) view.findViewById(R.id.live_focus);
        mLiveTitleLayout = (LinearLayout) view.findViewById(R.id.live_title_layout);
        mLiveGogalNum = (TextView) view.findViewById(R.id.live_gogal_num);

        mLiveLable = (TextView) view.findViewById(R.id.live_lable);
        // Needs at least one tag; the first tag becomes the label, followed by a bar separator.
        mLiveLable.setText(mProgram.tags[0] + " |");
        String imgUrl = mProgram.user.headPic;
        if (imgUrl != null && !"".equals(imgUrl)) {
            Glide.with(this).load(imgUrl + "?imageView2/1/w/200/h/200").into(mHostHead);
        }
        // vipFrom 0 to 4 pick the large badge here, but showVip(true) just below replaces it with
        // the small red or blue badge for 0 and 1, so only 2 to 4 keep the large one.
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
            }else if (mProgram.user.vipFrom == 4) {
                mVip.setImageResource(R.drawable.ic_vip_official);
            }
        } else {
            mVip.setVisibility(View.GONE);
        }
        if (mProgram.user.isIntro == 1) {
            mFocusTag.setVisibility(View.GONE);
        }
        mFocusTag.setOnClickListener(this);
        mLiveInfoView = view.findViewById(R.id.live_info);
        showVip(true);

        //标题
        mTitleTextView = (TextView) view.findViewById(R.id.live_title);
        if (mProgram != null) {
            mTitleTextView.setText(ValidateHelper.isEmptyString(mProgram.title) ? "" : mProgram.title);

        }
        mLvbStateTextView = (TextView) view.findViewById(R.id.live_label);
        mClockTextView = (TextView) view.findViewById(R.id.lvb_timer);
        mLvbStateTextView.setText(R.string.program_state_live);
        mClockTextView.setVisibility(View.VISIBLE);

        // 点赞数
        mPraiseNumTextView = (TextView) view.findViewById(R.id.text_view_live_praise);
        mPraiseNumTextView.setText(String.valueOf(mPraiseNum));

        mPlayNumTextView=(TextView)view.findViewById(R.id.text_view_live_playNum);
        mPlayNumTextView.setText(String.valueOf(mPlayNum));

        mOrderNumLL = (LinearLayout) view.findViewById(R.id.lvb_order);
        mOrderNumView = (TextView) view.findViewById(R.id.lvb_guest_order_num);
        mOrderIcon = (ImageView) view.findViewById(R.id.lvb_guest_order_icon);
        mOrderIcon.setVisibility(View.VISIBLE);
        mOrderNumLL.setOnClickListener(this);

        mLvbRedPacketFrame = (RelativeLayout) view.findViewById(R.id.lvb_red_packet_frame);
        mLvbRedPacketLayout = (LinearLayout) view.findViewById(R.id.lvb_red_packet_layout);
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

        // Continuous gifts animate in this container through LPAnimationManager, apart from the
        // five gift managers created further down.
        LPAnimationManager.init(this);
        mGiftContainer = (LinearLayout)view.findViewById(R.id.ll_gift_container);
        LPAnimationManager.addGiftContainer(mGiftContainer);

        mImMsgView = view.findViewById(R.id.lvb_im_view);
        mListViewMsgItems = (PullToRefreshListView)view.findViewById(R.id.im_msg_items);
        mEditTextInputMsg = (EditText) view.findViewById(R.id.lvb_msg_input);
        mListViewMsgItems.setOnRefreshListener(this);
        // Starts invisible; the final doOptUi call and the danmaku mode decide when the list
        // shows.
        mListViewMsgItems.setVisibility(View.INVISIBLE);
        tvIMDisconnected=(TextView) findViewById(R.id.tv_im_disconnected);
        mButtonSendMsg = (TextView) view.findViewById(R.id.lvb_send_msg);
        mButtonSendMsg.setOnClickListener(this);

        mShowProductOne = (ImageView) view.findViewById(R.id.lvb_show_product_one);
        mShowProductTwo = (ImageView) view.findViewById(R.id.lvb_show_product_two);
        mShowProductThree = (ImageView) view.findViewById(R.id.lvb_show_product_three);

        mFLayoutNewComer = (FrameLayout) view.findViewById(R.id.lvb_newcomer);
        mNewComerZBOne = (ImageView) view.findViewById(R.id.lvb_newcomer_zb_one);
        mNewComerZBTwo = (ImageView) view.findViewById(R.id.lvb_newcomer_zb_two);
        mNewComerZBThree = (ImageView) view.findViewById(R.id.lvb_newcomer_zb_three);
        mNewComerGZOne = (ImageView) view.findViewById(R.id.lvb_newcomer_gz_one);
        mButtonNewComerNext = (ImageView) view.findViewById(R.id.lvb_newcomer_next);
        mButtonNewComerNext.setOnClickListener(this);
        mButtonNewComerFinish = (ImageView) view.findViewById(R.id.lvb_newcomer_finish);
        mButtonNewComerFinish.setOnClickListener(this);

        mBtnCamera = (ImageButton) view.findViewById(R.id.lvb_btn_camera);
        mBtnCamera.setOnClickListener(this);
        mBtnBeauty = (ImageButton) view.findViewById(R.id.lvb_btn_beauty);
        mBtnBeauty.setTag(5);
        mBtnBeauty.setOnClickListener(this);
        mBtnProduct = (ImageButton) view.findViewById(R.id.lvb_btn_product);
        mBtnProduct.setOnClickListener(this);
        //显示ui
        mShowUI = true;
        mBtnShare = (TextView) view.findViewById(R.id.lvb_topbar_share);
        mBtnShare.setOnClickListener(this);

        mBtnDanmu = (CheckedTextView)view.findViewById(R.id.lvb_topbar_danmu);
        mBtnDanmu.setOnClickListener(this);
        mBtnDanmu.setClickable(true);
        mDanmuPop = new DanmuPop(LvbHostOtherActivity.this, danmuChangedListener);

        mBtnPush=(ImageButton)view.findViewById(R.id.lvb_btn_push);
        mBtnPush.setVisibility(View.GONE);
        mBtnPush.setOnClickListener(this);
        // The badge on the push button marks that a recommendation picture is set; here it applies
        // only if room details already arrived, otherwise MSG_IM_PUSH_AD_PUBLISH sets it later.
        mBadge = new QBadgeView(this).bindTarget(mBtnPush)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setGravityOffset(0, false);
        if(mProgramRoom!=null){
            if (mProgramRoom.recommendPic != null)
                mBadge.setBadgeText("");
        }


        // Host info starts hidden and the beauty and camera buttons shown; those two end hidden
        // because dismissConnecting hides them after this method returns, and later doOptUi
        // toggles show them again.
        mFocusTag.setVisibility(View.GONE);
        mRlHostHead.setVisibility(View.GONE);
        mLiveTitleLayout.setVisibility(View.GONE);
        mHostHead.setVisibility(View.GONE);
        mBtnBeauty.setVisibility(View.VISIBLE);
        mBtnCamera.setVisibility(View.VISIBLE);

        // The guide's first step is shown on the first overlay build for this app version code.
        if (checkNewFeature("new.comer.zb")) {
            mFLayoutNewComer.setVisibility(View.VISIBLE);
            mNewComerZBOne.setVisibility(View.VISIBLE);
        }
        mOptBar = (ViewGroup) view.findViewById(R.id.lvb_right_ctr_bar);
        mBubbleView = (BubbleView) view.findViewById(R.id.bubbleView);
        mBubbleView.setOnClickListener(this);
        // Touches on the bubble view feed the fling detector, so swipes over the video toggle the
        // controls.
        mBubbleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        // Drawables the floating praise animation picks from.
        List<Drawable> drawableList = new ArrayList<>();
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

        gift1Manager=new Gift1Manager((LinearLayout)view.findViewById(R.id.im_msg_anim1));
        gift2Manager=new Gift2Manager((FrameLayout)view.findViewById(R.id.im_msg_anim2));
        gift3Manager=new Gift3Manager((FrameLayout)view.findViewById(R.id.im_msg_anim3));
        gift4Manager=new Gift4Manager((FrameLayout)view.findViewById(R.id.im_msg_anim4));
        gift5Manager=new Gift5Manager((FrameLayout)view.findViewById(R.id.im_msg_anim5));
        // Sliding panel for user cards is attached to the decor view, outside the popup; showing
        // it dismisses the popup and hiding it shows the popup again.
        mWidgetContainer = new SlidingUpView(LvbHostOtherActivity.this, (ViewGroup) getWindow().getDecorView());
        mWidgetContainer.setListener(new SlidingUpView.OnSlidingListenenr() {
            @Override
            public void onSlidingShow() {
                if (mOverVideoView != null) {
                    // The flag is set before dismiss so the dismiss listener sees it and skips the
                    // close dialog; the same order holds on the way back.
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

        // mShowUI is set false so this doOptUi call flips it to true and shows every control.
        mShowUI = false;
        doOptUi();
    }

    /**
     * Runs after each non-empty comment page: marks data as loaded, asks again for the red packet
     * entrance state and shows the push button.
     */
    private void bindData(){
        hasLoaded=true;

        loadRedPacket();

        mBtnPush.setVisibility(View.VISIBLE);
    }
    /**
     * Type 0 means chat list mode; any other type hides the list and shows the danmaku views, with
     * showDanmu picking which one receives new lines.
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
     * Routes a line to one danmaku view by currentMode; mode 0 adds nothing. Returns early before
     * initView creates the managers and after onDestroy clears them.
     */
    private void showDanmu(TextMsg textMsg) {
        if (mDanmuMgrAll == null || mDanmuMgrUp == null || mDanmuMgrDown == null) {
            return;
        }
        GiftInfo mGiftInfo = CmdParser.fromJsonObject(textMsg.getData(), GiftInfo.class);
        if (currentMode == 3) {
            mDanmuMgrAll.addDanmu(textMsg.getUrl(), textMsg.getName(), textMsg.getText(), textMsg.type, mGiftInfo);
        } else if (currentMode == 1) {
            mDanmuMgrUp.addDanmu(textMsg.getUrl(), textMsg.getName(), textMsg.getText(), textMsg.type, mGiftInfo);
        } else if (currentMode == 2) {
            mDanmuMgrDown.addDanmu(textMsg.getUrl(), textMsg.getName(), textMsg.getText(), textMsg.type, mGiftInfo);
        }
    }

    /**
     * Returns true once per flag per app version code. The key is the flag plus the code, so
     * new.comer.zb with code 25 becomes new.comer.zb25; the first call stores true and returns
     * true, later calls return false until the version code changes.
     */
    private boolean checkNewFeature(String flag) {
        boolean ret = false;
        DataKeeper ds = new DataKeeper(LvbHostOtherActivity.this);
        int code = AppInfoUtils.getAppVersionCode(LvbHostOtherActivity.this);
        String key = flag + code;


        if (ds.getBool(key) == false) {
            ds.saveBool(key, true).commit();
            ret = true;
        }
        return ret;
    }
    /**
     * With flag true, a vip user gets the small red badge for vipFrom 0 or blue for 1, while other
     * vipFrom values keep whatever image is set; with false, or a non-vip user, the badge is
     * hidden.
     */
    private void showVip(boolean flag) {


        if (flag) {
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
     * Called from MSG_SHOW_INPUT when the overlay root shrinks.
     */
    private void onShowKeyboard() {
        mShowKeyBoard = true;
        showInput();

    }

    /**
     * Restores the views showInput hid; the order row reappears only if it has text. The chat list
     * comes back 100 ms later through MSG_SHOW_CHAT_LIST, and only in list mode.
     */
    private void onHideKeyboard() {
        mShowKeyBoard = false;

        mOptBar.setVisibility(View.VISIBLE);
        mRlHostHead.setVisibility(View.VISIBLE);
        mLiveTitleLayout.setVisibility(View.GONE);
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
    }

    /**
     * Creates the chat list and its adapter, given the current user id, and then loads the first
     * comment page.
     */
    private void initTImView() {

        mChatList = new ArrayList<>();
        mChatAdapter = new ChatMsgListAdapter(LvbHostOtherActivity.this, mChatList, AppImp.getApp().getAS().getUserId());
        mListViewMsgItems.setAdapter(mChatAdapter);
        mChatAdapter.notifyDataSetChanged();
        // Touching the list closes the keyboard; returning false lets the list still scroll.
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
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Tapping a name opens that user's card, except for the current user's own name.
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
        // Long press puts an @mention of that author into the input and opens it. The row position
        // runs one ahead of the mChatList index, so row 3 maps to mChatList.get(2); own lines are
        // skipped, and returning true consumes the press.
        mListViewMsgItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //@操作
                if (ValidateHelper.isNotEmptyCollection(mChatList) && mChatList.size() > position - 1
                        && !AppImp.getApp().getUS().getUserName().equals(mChatList.get(position - 1).getName())) {
                    mEditTextInputMsg.setText("");
                    String aitTxt = "@" + mChatList.get(position - 1).getName() + " ";
                    mEditTextInputMsg.setText(aitTxt);
                    mEditTextInputMsg.setSelection(aitTxt.length());

                    showInput();
                }
                return true;
            }
        });

        getMessageList();
    }

    /**
     * Reports entry as a non-anchor (isAnchor 0); nothing in the screen waits on the reply.
     */
    private void reportAllAndSever(){
        EnterLiveProgramReq req=new EnterLiveProgramReq();
        req.programId=mProgram.programId;
        req.isAnchor=0;
        CmdConnector.sendRequest(CmdCommand.CMD_ENTER_LIVE_PROGRAM, req, EnterLiveProgramRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                LogTool.logK("reportAllAndSever");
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
     * isActive flips on start and stop; starting from false it is true between onStart and onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActive = !isActive;
    }

    /**
     * Danmaku managers exist only after the overlay is built, so resume and pause touch them only
     * from then until onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDanmuMgrAll == null || mDanmuMgrUp == null || mDanmuMgrDown == null) {
            return;
        }
        mDanmuMgrAll.resume();
        mDanmuMgrUp.resume();
        mDanmuMgrDown.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The user card panel is closed whenever the screen pauses.
        if (mWidgetContainer != null) {

            mWidgetContainer.dismiss();
        }
        if (mDanmuMgrAll == null || mDanmuMgrUp == null || mDanmuMgrDown == null) {
            return;
        }
        mDanmuMgrAll.pause();
        mDanmuMgrUp.pause();
        mDanmuMgrDown.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = !isActive;
    }

    /**
     * Cancels the timers and the handler queue before freeing danmaku, the wake lock, the overlay,
     * the player and the receivers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLvbTimer.cancel();
        mTimerCountDown.cancel();
        mCountDown.cancel();
        // Clears every pending message, including the delayed bean poll and the prompt, product
        // and purchase timeouts.
        mHandler.removeCallbacksAndMessages(null);
        if (mDanmuMgrAll != null && mDanmuMgrUp != null && mDanmuMgrDown != null) {
            mDanmuMgrAll.destroy();
            mDanmuMgrAll = null;
            mDanmuMgrUp.destroy();
            mDanmuMgrUp = null;
            mDanmuMgrDown.destroy();
            mDanmuMgrDown = null;
        }
        if (mWakeLock.isHeld())
            mWakeLock.release();
        if (mOverVideoView != null) {
            mOverVideoView.dismiss();
        }
        // Stops playback, clears the living flag set in onCreate, unregisters both receivers and
        // closes the exit dialog if it is still open.
        if (isEnd) {
            LivePlayer.stopPlay();
            UserParams.getInstance().setBoolean("intent.extra.living", false);
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            if(loginReceiver!=null){
                unregisterReceiver(loginReceiver);
            }
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        } else {
            LivePlayer.stopPlay();
            UserParams.getInstance().setBoolean("intent.extra.living", false);
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            if(loginReceiver!=null){
                unregisterReceiver(loginReceiver);
            }
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        }
        // The shared chat room lets go of this screen, set as its callback and listener in onCreate.
        ImChatRoom.getIntance().setCallback(null);
        ImChatRoom.getIntance().setMessageListener(null);
    }

    /**
     * Dispatches overlay taps by view id; the close button works by dismissing the overlay, whose
     * dismiss listener opens the confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.host_head:
                showUserInfo(mProgram.user);
                break;
            case R.id.live_focus:
				MobclickAgent.onEvent(LvbHostOtherActivity.this, "a_live_follow");
				changeFollow();
                break;
            case R.id.lvb_topbar_close:
                if (mOverVideoView != null) {
                    mOverVideoView.dismiss();
                }
                break;
            case R.id.lvb_topbar_share:
				MobclickAgent.onEvent(LvbHostOtherActivity.this, "a_anchorlive_share");
                onLiveShare(mProgram);
                break;
            case R.id.lvb_btn_product:
			MobclickAgent.onEvent(LvbHostOtherActivity.this, "a_live_goods");
                doClickProductBtn();
                break;
            case R.id.lvb_order:
                showProductOrderInfo();
                break;
            case R.id.lvb_topbar_danmu:
                mDanmuPop.show();
                break;
            case R.id.lvb_send_msg:
                sendImMsg();
                break;
            case R.id.lvb_btn_push:
                showPushAd();
                break;
            case R.id.lvb_red_packet_frame:
                // Red packet features need a logged-in user; isLogin is given the live-screen
                // origin.
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)){
                    showRedPackageQueue();
                }
                break;
            case R.id.tv_red_package_entry:
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)){
                    showRedPackageQueue();
                }
                break;
            // Next advances the guide from step one to two, and from two to three, where it swaps
            // the next button for the finish button.
            case R.id.lvb_newcomer_next:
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
            // Finish hides the guide and resets the step, so a later run starts at one.
            case R.id.lvb_newcomer_finish:
                mFLayoutNewComer.setVisibility(View.GONE);
                mButtonNewComerFinish.setVisibility(View.GONE);
                mNewComerZBThree.setVisibility(View.GONE);
                NEW_COMER_FLAG = "ONE";
                break;
            default:
                break;
        }
    }

    /**
     * Follows the host with type 1; success goes to MSG_CHANGE_FOLLOW_SUC, which announces it to
     * the room and hides the follow tag.
     */
    private void changeFollow(){
        ChangeFollowUserReq req=new ChangeFollowUserReq();
        req.targetUserId=mProgram.user.userId;
        req.type=1;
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
     * Builds the share card from the program title, host name and cover, with a link carrying the
     * program id and CmdConnector.NETWORK. After a share the room is told and the user's own share
     * prompt is shown.
     */
    private void onLiveShare(ProgramInfo info) {
        String content = info.title;
        String title = String.format(getResources().getString(R.string.shareLvOrReplayTitle), info.user.userName);
        ShareEntity share = new ShareEntity(getString(R.string.app_name), title, content,
                "http://share.example/app/directSeeding.html?id=" + info.programId + "&type=" + CmdConnector.NETWORK,
                info.coverPic, ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 0);
        ShareUtils.showShareView(LvbHostOtherActivity.this, share, new OnSharedListener() {
            @Override
            public void onShared() {
                ImChatRoom.getIntance().sendSharedMsg(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), AppImp.getApp().getUS().getIconUrl());
                addEnterPromptAnim(AppImp.getApp().getUS().getUserName(), false, 0);
            }
        });
    }

    /**
     * Next comment page to request, starting at 1; it advances only when a page returns comments.
     */
    private int mPage = 1;
    /**
     * Requests 100 comments of type 1 for the program; the list goes to MSG_REFRESH_MSG_SUC in
     * obj, and a failure to MSG_REFRESH_MSG_FAL so the pull-to-refresh can end.
     */
    private void getMessageList() {
        GetProgramCommentReq req=new GetProgramCommentReq();
        req.pageNum=mPage;
        req.pageSize=100;
        req.programId=mProgram.programId;
        req.type=1;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_COMMENT, req, GetProgramCommentRsp.class,new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProgramCommentRsp rsp=(GetProgramCommentRsp) data;
                Message msg=new Message();
                msg.what=MSG_REFRESH_MSG_SUC;
                msg.arg1=rsp.hasMore;
                msg.arg2=0;
                msg.obj=rsp.commentList;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.sendEmptyMessage(MSG_REFRESH_MSG_FAL);
            }
        });
    }

    /**
     * Stores a chat line on the server with its live second; the product and gift fields hold
     * fixed values for a plain text line, and messageType 0 is read back as text when history
     * loads.
     */
    private void addComment(String content,long pointTime){
        SendProgramCommentReq req=new SendProgramCommentReq();
        req.content=content;
        req.programId=mProgram.programId;
        req.pointTime=pointTime;
        req.productName="没有";
        req.productCount=0L;
        req.messageType=0L;
        req.giftType=-1L;
        req.picture="";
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
     * Asks whether the red packet entrance is open; the value goes to
     * MSG_RED_PACKET_ENTRANCE_STATE, and both outcomes close the loading dialog.
     */
    private void loadRedPacket(){
        BaseRequest req=new BaseRequest();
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
     * Logs into IM, reinstalls the status listener and rejoins the group only while IM is logged
     * out; when already logged in it does nothing.
     */
    private void isLoginIm(){
        if (!ImManager.getIntance().loginSuccess()) {
            ImManager.getIntance().login();
            setIMUserStatusListener();
            ImChatRoom.getIntance().joinGroup(mProgram.groupId);
        }
    }
    //显示输入框
    private void showInput() {
        // Makes sure IM is usable before typing, then hides the side bar, host info, product card,
        // prompts and order row so the keyboard has room; onHideKeyboard restores them.
        isLoginIm();
        mEditTextInputMsg.requestFocus();
        mOptBar.setVisibility(View.GONE);
        showKeyboard(mEditTextInputMsg);
        MobclickAgent.onEvent(LvbHostOtherActivity.this, "a_anchorlive_input");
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
    }
    //用户信息
    private void showUserInfo(final UserInfo user) {
        // Opens a user card in the sliding panel. Mute changes are broadcast as mute or unmute
        // lines about that user, follow changes show or hide the follow tag, and an @ from the
        // card fills the input and closes the panel.
        MobclickAgent.onEvent(LvbHostOtherActivity.this, "a_live_portrait");
        StatService.trackCustomEvent(LvbHostOtherActivity.this, "a_lvb_user_head", "直播头像");
        final UserWidget widget = new UserWidget(LvbHostOtherActivity.this, user, mProgram.programId, true);
        widget.setWidgetContainer(mWidgetContainer);
        widget.setMuteListener(new UserWidget.OnMuteStateListener() {
            @Override
            public void onMuteChanged(boolean state) {
                if (state) {
                    ImChatRoom.getIntance().sendTextMsg(user.userId, user.headPic, user.userName, "禁言", mSecond,
                            getUserInfoService().getUserInfo().vip, getUserInfoService().getUserInfo().vipFrom,TextMsg.TYPE_MUTE, new GiftInfo());
                } else {
                    ImChatRoom.getIntance().sendTextMsg(user.userId, user.headPic, user.userName, "解禁", mSecond,
                            getUserInfoService().getUserInfo().vip, getUserInfoService().getUserInfo().vipFrom,TextMsg.TYPE_MUTE_DELETE, new GiftInfo());
                }
            }
        });
        widget.setChangedListener(new UserWidget.OnFollowStateChanged() {
            @Override
            public void onChanged(boolean state) {
                if (state) {
                    ImChatRoom.getIntance().sendFollow(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), mProgram.user.userId);
                    mFocusTag.setVisibility(View.GONE);
                } else {
                    mFocusTag.setVisibility(View.VISIBLE);
                }
            }
        });

        widget.setAitListener(new UserWidget.OnAitListener() {
            @Override
            public void onAit(UserInfo userInfo) {

                if (userInfo != null && !AppImp.getApp().getUS().getUserName().equals(userInfo.userName)) {
                    mEditTextInputMsg.setText("");
                    String aitTxt = "@" + userInfo.userName + " ";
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
     * Asks whether to leave or end the live, showing one dialog at a time. Leaving sets isEnd
     * false and finishes; ending sets it true and runs onCloseVideo; cancelling puts the overlay
     * back, since it was dismissed to get here.
     */
    private void doCloseLvb() {
        if (window == null || !window.isShowing()) {
            window = new TwoButtonAlertWindow(this);
            MobclickAgent.onEvent(LvbHostOtherActivity.this, "a_anchorlive_shutdown");
            window.setMessage(R.string.exit_cidicon_message);
            window.setLeftBtn(R.string.exit_cidicon_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isEnd = false;
                    finish();
                }
            });
            window.setRightBtnText(R.string.exit_cidicon_end, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isEnd = true;
                    MobclickAgent.onEvent(LvbHostOtherActivity.this, "a_anchorlive_close");
                    onCloseVideo();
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
    private void onCloseVideo() {
        // Announces the exit to the room, reports it to the server with isAnchor 1, then runs
        // anchorExit without waiting for the reply.
        ImChatRoom.getIntance().sendExitGroup(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), 1);
        ExitLiveProgramReq req=new ExitLiveProgramReq();
        req.programId=mProgram.programId;
        req.isAnchor=1;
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
     * Makes anchorExit run once, even when the close dialog, a creator exit message and an ended
     * program all reach it.
     */
    private boolean isExited;
    /**
     * Marks the screen as exiting, removes the floating small window and fetches final member and
     * praise counts; the handler then opens the result screen and finishes.
     */
    private void anchorExit() {
        if (!isExited) {
            isExited = true;
            isExitActivity = true;

            MyWindowManager.removeSmallWindow(this);
            getProgMemberAndPra();
        }
    }
    /**
     * Member count travels in arg1 and praise count in arg2 of MSG_GET_MEMBER_AND_PARISE_SUC.
     */
    private void getProgMemberAndPra(){
        GetMemberPraReq req=new GetMemberPraReq();
        req.programId=mProgram.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_MEMBER_AND_PARISE, req, GetMemberPraRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetMemberPraRsp rsp=(GetMemberPraRsp) data;
                mHandler.obtainMessage(MSG_GET_MEMBER_AND_PARISE_SUC,rsp.memberNum,rsp.praiseNum).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.sendEmptyMessage(MSG_GET_MEMBER_AND_PARISE_FAL);
            }
        });

    }
    private Gift2Manager gift2Manager;
    private Gift1Manager gift1Manager;
    private Gift3Manager gift3Manager;
    private Gift4Manager gift4Manager;
    private Gift5Manager gift5Manager;
    /**
     * Appends to the program's list, so the reversed copy in showProductDialog lists the new
     * product first.
     */
    private void changeShowProductList(ProductInfo productInfo) {
        mProgram.productList.add(productInfo);
    }
    /**
     * The picked path comes back through onActivityResult under REQUEST_CAPTURE_CHOOSE in the
     * pick_result extra; a missing picker is ignored.
     */
    private void getPhotoFromGallery() {
        try {
            startActivityForResult(new Intent(LvbHostOtherActivity.this, ImageAlbumActivity.class), REQUEST_CAPTURE_CHOOSE);
        } catch (ActivityNotFoundException ex) {

        }

    }


    private String mCoverPath;
    /**
     * Confirmation step for a chosen picture: back returns to the picture source dialog, and sure
     * opens the product dialog with the picture in it. The dialog fills the display and does not
     * close on an outside tap.
     */
    private void showSureScreenCapture() {
        mSureScreenCapturedialog = new SureScreenCaptureDialog(LvbHostOtherActivity.this);
        if (bitmap != null) {
            mSureScreenCapturedialog.image.setImageBitmap(bitmap);
        }
        mSureScreenCapturedialog.back.setOnClickListener(new View.OnClickListener() {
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

        mSureScreenCapturedialog.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSureScreenCapturedialog.dismiss();
                if (mProductShowdialog != null) {
                    mProductShowdialog.show();
                    mProductShowdialog.image.setImageBitmap(bitmap);
                } else {
                    showProductDialog();
                    mProductShowdialog.image.setImageBitmap(bitmap);
                }

            }
        });
        Window window = mSureScreenCapturedialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Display d = getWindowManager().getDefaultDisplay();
        params.width = d.getWidth();
        params.height = d.getHeight();
        window.setAttributes(params);
        mSureScreenCapturedialog.setCanceledOnTouchOutside(false);
        mSureScreenCapturedialog.show();
    }

    private Bitmap bitmap;
    private ScreenCaptureDialog mScreenCapturedialog;
    private SureScreenCaptureDialog mSureScreenCapturedialog;
    private LvbProductShowDialog mProductShowdialog;


    /**
     * Picture source dialog for a new product; close returns to the product dialog and album opens
     * the gallery picker. It fills the display and does not close on an outside tap.
     */
    private void showScreenCapture() {
        mScreenCapturedialog = new ScreenCaptureDialog(LvbHostOtherActivity.this);

        mScreenCapturedialog.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScreenCapturedialog.dismiss();
                if (mProductShowdialog != null) {
                    mProductShowdialog.show();
                } else {
                    showProductDialog();
                }
            }
        });
        mScreenCapturedialog.album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoFromGallery();
            }
        });
        mScreenCapturedialog.capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mScreenCapturedialog.camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Window window = mScreenCapturedialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Display d = getWindowManager().getDefaultDisplay();
        params.width = d.getWidth();
        params.height = d.getHeight();
        window.setAttributes(params);
        mScreenCapturedialog.setCanceledOnTouchOutside(false);
        mScreenCapturedialog.show();
    }

    /**
     * Opens the product dialog on a fresh draft: picked picture names and cover path are cleared,
     * so checkInput requires a picture chosen after opening. A listed product tap pushes it to the
     * room and saves its live second; a sale item tap links it to the program; the two buttons
     * create a new product, the second also pushing it.
     */
    private void showProductDialog() {
        mImagesNameList.clear();
        mCoverPath = null;

        // Toggles the overlay controls; the close and pick handlers below toggle them again.
        doOptUi();
        final List<ProductInfo> list = new ArrayList<>();
        list.clear();
        list.addAll(mProgram.productList);
        // Reversed copy so the newest product comes first; the dialog and the click handler both
        // index into this copy.
        Collections.reverse(list);
        mProductShowdialog = new LvbProductShowDialog(LvbHostOtherActivity.this, list, mProgram.programId,false);
        mProductShowdialog.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProductShowdialog.dismiss();
                doOptUi();
            }
        });

        mProductShowdialog.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImChatRoom.getIntance().sendProduct(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), list.get(position).productId);
                saveShowProductTime(list.get(position));
                mProductShowdialog.dismiss();
                doOptUi();
            }
        });

        mProductShowdialog.mSaleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddProductToProgram(mProductShowdialog.mSaleAdapter.getItem(position));
                // The flag is set just after the request goes out, but the reply is handled on the
                // main thread after this click returns, so it sees true.
                isShowProduct = true;
            }
        });

        mProductShowdialog.image.setOnClickListener(new View.OnClickListener() {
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

        mProductShowdialog.mButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    isShowProduct = false;
                    uploadImgs();
                }
            }
        });
        mProductShowdialog.mButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LvbHostOtherActivity.this, "a_anchorlive_launchandshow");
                if (checkInput()) {
                    isShowProduct = true;
                    uploadImgs();
                }
            }
        });
        mProductShowdialog.setCanceledOnTouchOutside(false);
        mProductShowdialog.show();
    }

    /**
     * check Input
     */
    private boolean checkInput() {
        // Checks in order and toasts the first failure: a picture, a title, a price above 0, at
        // most 50000 and at least 0.01, then a stock of at least 0 and below 50000. Price 0.005
        // passes the first price test but fails the 0.01 minimum; stock 50000 is rejected while
        // 49999 passes.
        String title = mProductShowdialog.title.getEditableText().toString().trim();
        String price = mProductShowdialog.price.getEditableText().toString().trim();
        String stock = mProductShowdialog.stock.getEditableText().toString().trim();

        if (mCoverPath == null) {
            getToastTip().showToast(R.string.err_product_pics_empty);
        } else if (StringUtils.isNull(title)) {
            getToastTip().showToast(R.string.err_product_title_empty);
        } else if (StringUtils.isNull(price) || (StringUtils.parseFloat(price) <= 0)) {
            getToastTip().showToast(R.string.err_product_price_empty);
        } else if (StringUtils.parseFloat(price) > 50000) {
            getToastTip().showToast(R.string.err_product_price_max);
        } else if (StringUtils.parseFloat(price) < 0.01f) {
            getToastTip().showToast(R.string.err_product_price_min);
        } else if (StringUtils.isNull(stock) || StringUtils.parseInt(stock) < 0) {
            getToastTip().showToast(R.string.err_product_stock_empty);
        } else if (StringUtils.parseFloat(stock) >= 50000) {
            getToastTip().showToast(R.string.err_product_stock_max);
        } else {
            return true;
        }
        return false;
    }

    private void uploadImgs() {
        //上传图片
        getProgressTip().showLoadingDialog("正在上架商品");
        String tUrl = mCoverPath;
        Log.d("LVB",mCoverPath+"上传的照片");
        // A cover that is already an http URL is not uploaded; its last path segment is taken as
        // the key, so a URL ending in /p/abc.jpg gives abc.jpg. Local files are uploaded and come
        // back through onUpLoadSuccess.
        if (tUrl.startsWith("http://")) {
            String[] tArray = tUrl.split("/");
            onUpLoadSuccess(tArray[tArray.length - 1]);
        } else {
            FileUpLoadUtils.upLoadFile(tUrl, UpLoadConstant.IMAGE_TYPE_PRODUCT, LvbHostOtherActivity.this);
        }

    }
    @Override
    public void onUpLoadSuccess(String new_key) {
        Message msg = new Message();
        msg.what = MSG_UPLOAD_IMAGE;
        msg.obj = new_key;
        mHandler.sendMessage(msg);

    }
    @Override
    public void onUploadProgress(double percent) {

    }
    @Override
    public void onUploadFailed(int errCode, String ex) {
        // A failed upload ends the chain here; the dialog stays open for another try.
        getProgressTip().dismissLoadingDialog();
        getToastTip().showToast("上传失败");
    }

    /**
     * Links a product to this program; the product rides in obj so MSG_ADD_PRODUCT_TO_PROGRAM_SUC
     * can append it and, when isShowProduct is set, push it.
     */
    private void AddProductToProgram(final ProductInfo productInfo) {
        AddProductToProgramReq req=new AddProductToProgramReq();
        req.productId=productInfo.productId;
        req.programId=mProgram.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_ADD_PRODUCT_TO_PROGRM, req, AddProductToProgramRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                mHandler.obtainMessage(MSG_ADD_PRODUCT_TO_PROGRAM_SUC,productInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.obtainMessage(MSG_ADD_PRODUCT_TO_PROGRAM_FAIL).sendToTarget();
            }
        });

    }

    /**
     * Records the live second at which a product was shown; the reply is only logged.
     */
    private void saveShowProductTime(ProductInfo productInfo) {
        SaveProgramRTimeProductReq req=new SaveProgramRTimeProductReq();
        req.programId=mProgram.programId;
        req.productId=productInfo.productId;
        req.time=mSecond;
        CmdConnector.sendRequest(CmdCommand.CMD_SAVE_PRODUCT_TIME, req, BaseResponse.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                Log.i("LVB","++"+mSecond);
            }

            @Override
            public void onError(int error, String msg) {
            }
        });

    }

    /**
     * Creates a product from the dialog fields and the uploaded picture keys, with market price
     * sent as 0. It runs after checkInput passed; a successful reply is then linked to the
     * program.
     */
    private void submit() {
        String title = mProductShowdialog.title.getEditableText().toString().trim();
        String price = mProductShowdialog.price.getEditableText().toString().trim();
        String stock = mProductShowdialog.stock.getEditableText().toString().trim();
        int mStock = Integer.parseInt(stock);
        AddProductReq req=new AddProductReq();
        req.title=title;
        req.marketPrice="0";
        req.price=price;
        req.stock=mStock;
        req.pictures=new ArrayList<>();
        req.pictures.addAll(mImagesNameList);
        CmdConnector.sendRequest(CmdCommand.CMD_ADD_PRODUCT,req, AddProductRsp.class , new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                AddProductRsp rsp=(AddProductRsp)data;
                mHandler.obtainMessage(MSG_ADD_PRODUCT_SUC,rsp.product).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.sendEmptyMessage(MSG_ADD_PRODUCT_FAIL);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path;
        switch (requestCode) {
            case REQUEST_CAPTURE_CHOOSE:
                // The confirmation opens only when both the capture and product dialogs exist.
                if (resultCode == RESULT_OK) {
                    // The picker returns a file path; it becomes the cover and is decoded through
                    // a file URI for the preview.
                    path = data.getStringExtra("pick_result");
                    if (path != null) {
                        mCoverPath = path;
                        Log.d("LVB",mCoverPath+"选择的照片");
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

            // Both ad picture requests are handed to the push ad window opened from showPushAd.
            case REQUEST_CAPTURE_CHOOSE_FOR_AD:
                pushAdWindow.onActivityResult(requestCode,resultCode,data);
                break;
            case RESULT_CROP_IMAGE_FOR_AD:
                pushAdWindow.onActivityResult(requestCode,resultCode,data);
                break;
        }

    }

    private Bitmap decodeUriAsBitmap(Uri uri) {
        return ImageUtils.decodeUri(this, uri);
    }

    private void doClickProductBtn() {
        StatService.trackCustomEvent(this, "a_lvb_product_list", "直播商品列表");
        showProductDialog();
    }

    /**
     * Toggles every overlay control between hidden and shown. Hiding also hides danmaku; showing
     * brings back the chat list or danmaku by currentMode, and the order row only when it has
     * text.
     */
    private void doOptUi() {
        if (mShowUI) {
            mShowUI = false;
            showVip(mShowUI);
            mImMsgView.setVisibility(View.GONE);
            mRlHostHead.setVisibility(View.GONE);
            mLiveTitleLayout.setVisibility(View.GONE);
            mHostHead.setVisibility(View.GONE);

            mLiveInfoView.setVisibility(View.GONE);
            mListViewMsgItems.setVisibility(View.INVISIBLE);
            mBtnBeauty.setVisibility(View.GONE);
            mBtnProduct.setVisibility(View.GONE);
            mBtnCamera.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
            mProductView.setVisibility(View.GONE);
            mPromptFrame.setVisibility(View.GONE);
            mShowProductOne.setVisibility(View.GONE);
            mShowProductTwo.setVisibility(View.GONE);
            mShowProductThree.setVisibility(View.GONE);
            mOrderNumLL.setVisibility(View.GONE);
            mBtnDanmu.setVisibility(View.GONE);
            setDanmuVisibility(false);
        } else {
            mShowUI = true;
            showVip(mShowUI);

            mImMsgView.setVisibility(View.VISIBLE);
            mLiveInfoView.setVisibility(View.VISIBLE);
            mBtnProduct.setVisibility(View.VISIBLE);
            mBtnShare.setVisibility(View.VISIBLE);
            mBtnDanmu.setVisibility(View.VISIBLE);
            if (currentMode == 0) {
                mListViewMsgItems.setVisibility(View.VISIBLE);
            } else {
                setDanmuVisibility(true);
            }

            mRlHostHead.setVisibility(View.VISIBLE);
            mHostHead.setVisibility(View.VISIBLE);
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
        }
    }

    /**
     * Sends a chat line when the user is logged in and the text is not blank. The box is cleared
     * first, the IM send runs on the app thread pool, and the same text is saved as a comment with
     * the current live second.
     */
    private void sendImMsg() {
        if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)){
            final String msg = mEditTextInputMsg.getText().toString();
            if (msg != null && !msg.trim().isEmpty()) {
                mEditTextInputMsg.setText("");
                AppImp.getApp().getThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The sender's own line reaches the chat list through onSuccess for
                        // TYPE_SEND_MSG, not from here.
                        ImChatRoom.getIntance().sendTextMsg(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getIconUrl(), AppImp
                                .getApp().getUS().getUserName(), msg, mSecond, getUserInfoService().getUserInfo().vip,
                                getUserInfoService().getUserInfo().vipFrom,TextMsg.TYPE_TEXT, new GiftInfo());//消息数据
                    }
                });
                Log.e("sos", "是否执行");
                hideKeyboard(mEditTextInputMsg);
                addComment(msg,mSecond);
            }
        }

    }

    /**
     * Looks the id up in the program's list and puts its card into the product frame. The frame
     * shows only when a product is known, the controls are up and the keyboard is closed.
     */
    private void showImProduct(long prodcutId) {
        List<ProductInfo> list = mProgram.productList;
        if (list != null && list.size() > 0) {
            for (ProductInfo product : list) {
                if (product.productId == prodcutId) {
                    mProductIm = product;
                    if (mImProductWidget == null) {
                        mImProductWidget = new ImProductWidget(LvbHostOtherActivity.this);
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
        if ((mProductIm != null) && mShowUI && !mShowKeyBoard ) {

            mProductView.setVisibility(View.VISIBLE);
        } else {
            mProductView.setVisibility(View.GONE);
        }
        // Each call restarts the 10 second timer, so two products 4 s apart leave the second card
        // up until 10 s after it arrived.
        mHandler.removeMessages(MSG_SHOW_PRODUCT_SUC);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_PRODUCT_SUC, 10 * 1000);
    }

    /**
     * Fits the video inside the screen, keeping its aspect ratio. A source relatively taller than
     * the screen fills the height: 720x1280 on 1080x1920 gives 1080x1920. Otherwise it fills the
     * width: 640x360 on 1080x1920 gives 1080x607, since 360*1080/640 is 607.5, cut to an int.
     */
    private void doVideoFix() {
        float maxWidth = mDisplayMetrics.widthPixels;
        float maxHeight = mDisplayMetrics.heightPixels;
        float fixWidth;
        float fixHeight;
        if (mSrcWidth / mSrcHeight <= maxWidth / maxHeight) {
            fixWidth = mSrcWidth * maxHeight / mSrcHeight;
            fixHeight = maxHeight;
        } else {
            fixWidth = maxWidth;
            fixHeight = mSrcHeight * maxWidth / mSrcWidth;
        }

        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        lp.width = (int) fixWidth;
        lp.height = (int) fixHeight;
        mVideoView.setLayoutParams(lp);
    }

    /**
     * Shows one prompt line: type -1 for enter or follow (flag is true for enter), 0 for shares
     * and 1 for praise; other types only replay the animation. Creating promptView once keeps a
     * single prompt in the frame.
     */
    private void addEnterPromptAnim(String prompt, boolean flag, int type) {
        if (promptView == null) {
            promptView = new PromptView(LvbHostOtherActivity.this);
            if (mPromptFrame != null) {
                mPromptFrame.removeAllViews();
                mPromptFrame.addView(promptView);
            }
        }
        switch (type) {
            case -1:
                promptView.updateInfo(prompt, true, flag);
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
        // The hide is re-armed for 3 s after the latest prompt, so prompts 2 s apart stay up until
        // 3 s after the second.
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

    private void addExitPromptAnim() {
        promptView.setAnimation(false);
    }

    /**
     * Shows one purchase banner at a time; a newer purchase replaces it and restarts the 4.5 s
     * removal.
     */
    private void addBuyAnim(CustomerMsg msg) {
        BuyView buyView = new BuyView(LvbHostOtherActivity.this);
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
     * One-button notice for a broken stream; its button ends the live through onCloseVideo, and
     * taps outside do not close it.
     */
    private void showSureCloseVideo() {
        TwoButtonAlertWindow window = new TwoButtonAlertWindow(LvbHostOtherActivity.this);
        window.setTitle("温馨提示");
        window.setShowTitle(true);
        window.setMessage(getString(R.string.error_network_stream_close));
        window.hideRightButton();
        window.setLeftBtn("结束直播", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseVideo();
            }
        });
        window.getDialog().setCanceledOnTouchOutside(false);
        window.show();
    }

    /**
     * Updates the praise count and floats a bubble only while the controls are up; the count
     * itself is kept either way.
     */
    private void doPraise() {
        if (mShowUI) {
            mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
            mBubbleView.startAnimation(screenSize[0], screenSize[1]);
        }
    }

    private int mOrderNum;

    private int mOnlineNumber;

    /**
     * Turns each custom IM message into a handler message carrying the CustomerMsg in obj.
     */
    private void processCustomMsg(CustomerMsg msg){
        switch (msg.getMsgType()) {
            case CustomerMsg.TYPE_ENTER_GROUP:
                Message message = new Message();
                message.what = MSG_USER_CHANGE;
                message.obj = msg;
                message.arg1 = 1;
               LogTool.logK("有人进来了");
                mHandler.sendMessage(message);
                break;
            case CustomerMsg.TYPE_EXIT_GROUP:
                Message message2 = new Message();
                message2.what = MSG_USER_CHANGE;
                message2.obj = msg;
                message2.arg1 = 0;
                LogTool.logK("有人出去了");
                // Exit messages carry the creator flag in arg2; an exit by the program's creator
                // ends this screen in MSG_USER_CHANGE.
                ExitObj obj = CmdParser.fromJsonObject(msg.getData(), ExitObj.class);
                message2.arg2=obj.isCreator;
                mHandler.sendMessage(message2);
                break;
            case CustomerMsg.TYPE_PRAISE:
                // Praise is counted here, on the IM callback thread, and the handler only redraws;
                // MSG_PRAISE_SUC's arg1 is 0, so the Math.max there keeps this count.
                mPraiseNum++;
                mHandler.sendEmptyMessage(MSG_PRAISE_SUC);
                break;
            case CustomerMsg.TYPE_PRODUCT:
                Message message4 = new Message();
                message4.what = MSG_IM_PRODUCT;
                ProductObj product = CmdParser.fromJsonObject(msg.getData(), ProductObj.class);
                // Only the product id is forwarded; showImProduct looks the product up in the
                // program's list.
                message4.obj = product.productId;

                mHandler.sendMessage(message4);
                break;
            case CustomerMsg.TYPE_FOLLOW:
                Message message5 = new Message();
                message5.what = MSG_FOLLOW_SUC;
                message5.obj = msg;
                mHandler.sendMessage(message5);
                break;
            case CustomerMsg.TYPE_BOUGHT:
                Message msg1=new Message();
                msg1.what=MSG_IM_PRODUCT_BUY;
                msg1.obj=msg;
                mHandler.sendMessage(msg1);
                break;
            case CustomerMsg.TYPE_SHARED:
                Message msg2=new Message();
                msg2.what=MSG_IM_SHARED;
                msg2.obj=msg;
                mHandler.sendMessage(msg2);
                break;
            case CustomerMsg.TYPE_PRAISE_FIRST:
                Message msg3=new Message();
                msg3.what=MSG_IM_PRAISED;
                msg3.obj=msg;
                mHandler.sendMessage(msg3);
                break;
            case CustomerMsg.TYPE_BUYING_NEW:
                Message msg4=new Message();
                msg4.what=MSG_IM_BUYING_NEW;
                msg4.obj=msg;
                mHandler.sendMessage(msg4);
                break;
            case CustomerMsg.TYPE_RED_PACKET_QUEUE:
                Message msg5=new Message();
                msg5.what=MSG_IM_RED_PACKET_QUEUE;
                msg5.obj=msg;
                mHandler.sendMessage(msg5);
                break;
            case CustomerMsg.TYPE_RED_PACKET_NEW:
                Message msg6=new Message();
                msg6.what=MSG_IM_RED_PACKET_NEW;
                msg6.obj=msg;
                mHandler.sendMessage(msg6);
                break;
            case CustomerMsg.TYPE_PUSH_AD_PUBLISH:
                Message msg7=new Message();
                msg7.what=MSG_IM_PUSH_AD_PUBLISH;
                msg7.obj=msg;
                mHandler.sendMessage(msg7);
                break;
            case CustomerMsg.TYPE_PUSH_AD_DELETE:
                Message msg8=new Message();
                msg8.what=MSG_IM_PUSH_AD_DELETE;
                msg8.obj=msg;
                mHandler.sendMessage(msg8);
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onNewMessages(List<BaseMessage> baseMessageLists) {
        // 可以接收所有类型的消息
        for (BaseMessage msg : baseMessageLists) {
            // Type 1 is a chat line and type 2 a custom message; other types are ignored.
            switch (msg.getType()) {
                case 1:  // 文本消息
                    Message message = new Message();
                    message.what = MSG_REFRESH_CHAT;
                    message.obj = msg;
                    mHandler.sendMessage(message);
                    break;
                case 2:  // 自定义消息
                    CustomerMsg cm = (CustomerMsg) msg;
                   processCustomMsg(cm);
                    break;
            }
        }
        return false;
    }
    @Override
    public void onSuccess(int type, Object data) {
        String action = null;
        switch (type) {
            case IImCallback.TYPE_CREATE_GROUP:
                action = "create group";
                break;
            case IImCallback.TYPE_JOIN_GROUP:
                action = "join group";
                break;
            case IImCallback.TYPE_SEND_MSG:
                action = "send msg";
                if (((BaseMessage) data).getType() == 1) {
                    Message message = new Message();
                    message.what = MSG_REFRESH_CHAT;
                    message.obj = data;
                    mHandler.sendMessage(message);
                } else if (((BaseMessage) data).getType() == 2 && data instanceof CustomerMsg) {
                    CustomerMsg msg = (CustomerMsg) data;
                    if (msg.getMsgType() == CustomerMsg.TYPE_PRODUCT) {
                        ProductObj obj = CmdParser.fromJsonObject(msg.getData(), ProductObj.class);
                        Message m = new Message();
                        m.what = MSG_IM_PRODUCT;
                        m.obj = obj.productId;
                        mHandler.sendMessage(m);
                    } else {
                        return;
                    }
                }
                break;
            case IImCallback.TYPE_EXIT_GROUP:
                action = "exit group";
                break;
            case IImCallback.TYPE_DELETE_GROUP:
                action = "delete group";
                break;
        }
        Log.v("LVB", "chatRoom success: " + action);
    }

    @Override
    public void onError(int type, int errCode, String errMsg) {
        String action = null;
        switch (type) {
            case IImCallback.TYPE_CREATE_GROUP:
                action = "create group";
                break;
            case IImCallback.TYPE_JOIN_GROUP:
                action = "join group";
                break;
            case IImCallback.TYPE_SEND_MSG:
                action = "send msg";
                break;
            case IImCallback.TYPE_EXIT_GROUP:
                action = "exit group";
                break;
            case IImCallback.TYPE_DELETE_GROUP:
                action = "delete group";
                break;
        }
        Log.v("LVB", "chatRoom error: " + action);
    }

    /**
     * Acts only when the window is not already in the hidden soft input state and some view has
     * focus, then sets the hidden state; returns whether it acted.
     */
    public boolean hideMsgIputKeyboard() {  // 隐藏键盘
        boolean isClose = false;
        int flags = getWindow().getAttributes().softInputMode;
        if (flags != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
            mInputKeyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            LvbHostOtherActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            isClose = true;
        }
        return isClose;
    }

    /**
     * Fetches the program; isTimer picks between the two reply code pairs, and the 46 s watchdog
     * calls it with false. Nothing is sent without a program or a program id.
     */
    private void queryProgram(final boolean isTimer) {
        if (mProgram==null || mProgram.programId==0) {
            return;
        }
       GetProgramInfoReq req=new GetProgramInfoReq();
        req.programId=mProgram.programId;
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
    /**
     * Warns once when Wi-Fi drops and mobile data carries on, unless isSure was set at start.
     * Leaving finishes the screen and continuing only closes the dialog; Wi-Fi returning or both
     * links down rearm the warning, and both down also shows a toast.
     */
    class LvNetworkReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint("ResourceAsColor")
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo activeInfo = cwjManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && wifiInfo != null && !wifiInfo.isConnected() && !isSure) {
                    if(!isNetworkAvailable) {
                        isNetworkAvailable=true;
                        final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(LvbHostOtherActivity.this);
                        alertWindow.setRightButtonColor(R.color.red);
                        alertWindow.setMessage("Wi-Fi已断开，切换至移动数据");
                        alertWindow.setLeftBtn("流量伤不起", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isExitActivity = true;
                                    alertWindow.dismiss();
                                    finish();
                                }
                            }
                        );
                        alertWindow.setRightBtnText("任性看视频", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertWindow.dismiss();
                            }
                        });
                        alertWindow.show();
                    }
                } else if (networkInfo != null && networkInfo.isConnected() && wifiInfo != null && wifiInfo.isConnected()) {
                    isNetworkAvailable=false;
                } else if (networkInfo != null && !networkInfo.isConnected() && wifiInfo != null && wifiInfo.isConnected()) {
                    isNetworkAvailable=false;
                } else if (networkInfo != null && !networkInfo.isConnected() && wifiInfo != null && !wifiInfo.isConnected()) {
                    isNetworkAvailable=false;
                    getToastTip().showToast("当前无网络，请检测网络链接状态");
                }
            }
        }
    }

    /**
     * All UI changes run here on the main thread; player event codes and the MSG_ codes share this
     * switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:  //开始计时
                    // The wake lock and the one-second clock start together, and the task's first
                    // run is immediate.
                    mWakeLock.acquire();
                    mLvbTimer.schedule(mLvbTimerTask, 0, 1000);
                    break;
                case MSG_TIMER_TASK:  //计时器
                    if (mClockTextView != null) {
                        mClockTextView.setText(TimeFormatUtils.getClockString(mSecond * 1000));
                    }
                    break;

                // Replaces the counters from an enter reply and redraws them once the overlay
                // exists.
                case MSG_ENTER_SUC:
                    EnterLiveProgramRsp rsp=(EnterLiveProgramRsp) msg.obj;
                    if(rsp!=null){
                        LogTool.logK("MSG_ENTER_SUC");
                        mPraiseNum=rsp.praiseNum;
                        mPlayNum=rsp.playNum;
                        if (mOverVideoView != null) {
                            LogTool.logK("mPraiseNum:"+mPraiseNum+";mPlayNum:"+mPlayNum);
                            mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
                            mPlayNumTextView.setText(String.valueOf(mPlayNum));
                        }
                    }

                    break;
                case MSG_PRAISE_SUC: // 点赞数
                    if (mOverVideoView != null) {
                        mPraiseNum = Math.max(msg.arg1, mPraiseNum);
                        doPraise();
                    }
                    break;
                case MSG_REFRESH_CHAT:
                    // Chat and gift events before the overlay exists are dropped, since mChatList
                    // and the gift managers are created with it.
                    if (mOverVideoView != null) {
                        mChatList.add((TextMsg) msg.obj);
                        mListViewMsgItems.scrollToBottom();
                        //显示弹幕
                        TextMsg textMsg = (TextMsg) msg.obj;
                        // Mute notices go into the chat list but not into danmaku.
                        if (textMsg.type != TextMsg.TYPE_MUTE && textMsg.type != TextMsg.TYPE_MUTE_DELETE) {
                            showDanmu((TextMsg) msg.obj);
                        }

                        if (textMsg.type == TextMsg.TYPE_GIFT) {
                            GiftInfo mGiftInfo = CmdParser.fromJsonObject(textMsg.getData(), GiftInfo.class);
                            // Gift types pick an animation: the normal type goes to gift1, 1 to
                            // gift3, 2 to gift4, 3 and 4 to gift2, 5 to gift5, and the continuous
                            // type to the LPAnimationManager queue; other types get none.
                            switch (mGiftInfo.getGiftType()) {
                                case VirtualGift.TYPE_NORMAL:
                                    gift1Manager.addGift(textMsg);
                                    break;
                                case 1:
                                    gift3Manager.addGift(textMsg);
                                    break;
                                case 2:
                                    gift4Manager.addGift(textMsg);
                                    break;
                                case 3:
                                case 4:
                                    gift2Manager.addGift(textMsg);
                                    break;
                                case 5:
                                    gift5Manager.addGift(textMsg);
                                    break;
                                case VirtualGift.TYPE_CONTINOE:
                                    sendContinueGift(textMsg);
                                    break;
                            }
                        }

                    }

                    break;
                case MSG_USER_CHANGE:
                    //显示hint
                    CustomerMsg imMsg = (CustomerMsg) msg.obj;
                    // Only enter and exit messages are handled here.
                    if (imMsg.getMsgType() != CustomerMsg.TYPE_ENTER_GROUP && imMsg.getMsgType() != CustomerMsg.TYPE_EXIT_GROUP) {
                        return;
                    }
                    String name = imMsg.getName();
                    long id = imMsg.getUserId();
                    UserInfo user = new UserInfo();
                    user.userId = id;
                    user.userName = name;
                    // Counts only rise here: an enter with playNum 120 raises 100 to 120, but 80
                    // leaves 100 as it is. The entry prompt shows for entries only.
                    if (msg.arg1 == 1) {
                        String headImg = null;
                        EnterObj obj = CmdParser.fromJsonObject(imMsg.getData(), EnterObj.class);
                        if (obj != null) {
                            headImg = obj.head;
                            if(obj.playNum>mPlayNum){
                                mPlayNum=obj.playNum;
                            }
                            if(obj.praiseNum>mPraiseNum){
                                mPraiseNum=obj.praiseNum;
                            }
                        }
                        user.headPic = headImg;
                        if (mPlayNumTextView != null) {
                            mPlayNumTextView.setText(String.valueOf(mPlayNum));
                        }
                        if (mPraiseNumTextView != null) {
                            mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
                        }
                        addEnterPromptAnim(name, true, -1);
                    }
                    if (msg.arg2 == 1) {  //结束直播
                        anchorExit();
                    }

                    break;
                case MSG_IM_PRODUCT:

                    // Keeps the last three distinct ids, oldest first: with 5, 9, 7 a new 7 gives
                    // 5, 9, 7 again, and a new 11 drops 5 to give 9, 7, 11.
                    isShowProductSmall = true;
                    //显示商品
                    showImProduct((long) msg.obj);
                    showID = (long) msg.obj;
                    for (int i = 0; i < mShowProductList.size(); i++) {
                        if (mShowProductList.get(i) == (long) msg.obj) {
                            mShowProductList.remove(i);
                        }
                    }
                    if (mShowProductList.size() >= 3) {
                        mShowProductList.remove(0);
                    }
                    mShowProductList.add((long) msg.obj);
                    break;


                // Sets the play count from arg1 and shows it formatted by MathUtils.getStringNumK.
                case 10:
                    mPlayNum = msg.arg1;
                    mPlayNumTextView.setText(MathUtils.getStringNumK(mPlayNum));
                    break;
                // Heartbeat replies replace the counters outright, unlike enter messages, which
                // only raise them.
                case MSG_HEART_BEAT: //心跳
                    if (msg.obj != null) {
                        SendHeartBeatRsp result= (SendHeartBeatRsp)msg.obj;
                        mPlayNum = result.playNum;
                        mOnlineNumber=result.memberNum;
                        mPraiseNum=result.praiseNum;

                        if (mPlayNumTextView != null) {
                            mPlayNumTextView.setText(String.valueOf(mPlayNum));
                        }
                        if (mPraiseNumTextView != null) {
                            mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
                        }
                    }
                    break;
                // Posted 100 ms after the keyboard closes; in danmaku modes the list stays hidden.
                case MSG_SHOW_CHAT_LIST:
                    if (currentMode == 0) {
                        mListViewMsgItems.setVisibility(View.VISIBLE);
                        mListViewMsgItems.scrollToBottom();
                    }
                    break;
                // Reached after a 46 s stall. With a small product card up, the card is refreshed;
                // a program no longer online ends through anchorExit; one still online is treated
                // as a network failure and the screen finishes.
                case MSG_QUERY_PROGRAM_SUC:
                    ProgramInfo programInfo = (ProgramInfo) msg.obj;
                    if (programInfo != null) {
                        mProgram = programInfo;
                        if (isShowProductSmall) {
                            showImProduct(showID);
                        } else if (programInfo != null && programInfo.state != ProgramInfo.PROGRAM_STATE_ONLINE) {
                            anchorExit();
                        } else {
                            getToastTip().showToast(R.string.network_error_exit);
                            isExitActivity = true;
                            finish();
                        }
                    }
                    break;
                // A failed program lookup after a stall also finishes the screen.
                case MSG_QUERY_PROGRAM_ERR:
                    getToastTip().showToast(R.string.network_error_exit);
                    isExitActivity = true;
                    finish();
                    break;
                // Product submit chain: upload key, then submit, then add product, then link to
                // the program.
                case MSG_UPLOAD_IMAGE:
                    Log.d("LVB", "上传七牛后 放回的key===" + msg.obj.toString());
                    mImagesNameList.add(msg.obj.toString());
                    submit();
                    break;
                case MSG_ADD_PRODUCT_SUC:
                    ProductInfo productInfo = (ProductInfo) msg.obj;
                    AddProductToProgram(productInfo);
                    break;
                case MSG_ADD_PRODUCT_FAIL:
                    getProgressTip().dismissLoadingDialog();
                    getToastTip().showToast(R.string.err_add_product_fail);
                    break;
                // The new product is appended and the dialog closed; isShowProduct decides whether
                // it is also pushed to the room with its show time.
                case MSG_ADD_PRODUCT_TO_PROGRAM_SUC:

                    mProductShowdialog.dismiss();
                    doOptUi();
                    final ProductInfo Info = (ProductInfo) msg.obj;
                    changeShowProductList(Info);
                    if (isShowProduct) {
                        getProgressTip().dismissLoadingDialog();
                        getToastTip().showToast(R.string.show_program_suc);
                        ImChatRoom.getIntance().sendProduct(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), Info.productId);
                        saveShowProductTime(Info);
                    } else if (isRelate) {
                        getProgressTip().dismissLoadingDialog();
                        getToastTip().showToast(R.string.add_product_to_program_suc);
                    } else {
                        getProgressTip().dismissLoadingDialog();
                        getToastTip().showToast(R.string.err_add_product_suc);
                    }

                    break;
                case MSG_ADD_PRODUCT_TO_PROGRAM_FAIL:
                    getProgressTip().dismissLoadingDialog();
                    if (isShowProduct) {
                        getToastTip().showToast(R.string.show_program_fail);
                    } else if (isRelate) {
                        getToastTip().showToast(R.string.add_product_to_program_fail);
                    } else {
                        getToastTip().showToast(R.string.err_add_product_fail);
                    }
                    break;
                // A follow announced in the room shows as a follow prompt.
                case MSG_FOLLOW_SUC:
                    String username = ((CustomerMsg) msg.obj).getName();
                    addEnterPromptAnim(username, false, -1);
                    break;
                // The 3 s prompt timeout plays the exit animation.
                case MSG_PROMPT_SUC:
                    addExitPromptAnim();
                    break;
                // The 10 s product timeout clears the card only if it came from an IM product
                // message.
                case MSG_SHOW_PRODUCT_SUC:
                    if (isShowProductSmall) {
                        isShowProductSmall = false;
                        if (mProductView != null) {
                            mProductView.removeAllViews();
                        }
                    }
                    break;
                // When the program has ended, a toast and anchorExit; otherwise a dialog offers to
                // leave, and its cancel button has an empty handler.
                case MSG_QUERY_PROGRAM_STATE_SUC:
                    ProgramInfo pInfo = (ProgramInfo) msg.obj;
                    if (pInfo != null && pInfo.state != ProgramInfo.PROGRAM_STATE_ONLINE) {
                        getToastTip().showToast("直播已结束");
                        anchorExit();
                        break;
                    }
                    TwoButtonAlertWindow tbaw = new TwoButtonAlertWindow(LvbHostOtherActivity.this);
                    tbaw.setShowTitle(false)
                            .setMessage("网络异常，请退出重新打开")
                            .setRightBtnText("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isExitActivity = true;
                                    finish();
                                }
                            }).setLeftBtn("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                    break;
                // Announces the follow to the room and hides the follow tag.
                case MSG_CHANGE_FOLLOW_SUC:
                    ImChatRoom.getIntance().sendFollow(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), mProgram.user.userId);
                    mFocusTag.setVisibility(View.GONE);
                    break;
                // Older comments are prepended in reverse of the reply order: a reply a, b, c
                // becomes c, b, a before going ahead of the existing chat. messageType 1 becomes a
                // gift line; anything else becomes a text line.
                case MSG_REFRESH_MSG_SUC:
                    mListViewMsgItems.onRefreshComplete();
                    List<CommentEntity> msgs = (List<CommentEntity>) msg.obj;
                    if (ValidateHelper.isNotEmptyCollection(msgs)) {
                        mPage++;
                        List<TextMsg> messages = new ArrayList<TextMsg>();
                        for (int i = 0; i < msgs.size(); i++) {

                            CommentEntity msg1 = msgs.get(i);
                            GiftInfo giftInfo = new GiftInfo();
                            giftInfo.setGiftName(msg1.getProductName());
                            giftInfo.setGiftCount(msg1.getProductCount());
                            int type=TextMsg.TYPE_TEXT;
                            if(msg1.getMessageType()==0){
                                type=TextMsg.TYPE_TEXT;
                            }else if(msg1.getMessageType()==1){
                                type=TextMsg.TYPE_GIFT;
                            }
                            if (i == 0) {
                                messages.add(new TextMsg(msg1.user.userId, msg1.user.headPic, msg1.user.userName, msg1.content, msg1.createTime, msg1.user.vip, msg1.user.vipFrom,type,
                                        CmdParser.toJsonObject(giftInfo)));
                            } else {
                                messages.add(0, new TextMsg(msg1.user.userId, msg1.user.headPic, msg1.user.userName, msg1.content, msg1.createTime,
                                        msg1.user.vip, msg1.user.vipFrom,type,
                                        CmdParser.toJsonObject(giftInfo)));
                            }
                        }
                        if (mChatList != null) {

                            mChatList.addAll(0, messages);
                            mChatAdapter.notifyDataSetChanged();

                        }
                        bindData();
                    }
                    break;
                case MSG_REFRESH_MSG_FAL:
                    mListViewMsgItems.onRefreshComplete();
                    break;
                // The result screen gets the member count as plays and the server's praise count.
                case MSG_GET_MEMBER_AND_PARISE_SUC:
                    int member=msg.arg1;
                    int parise=msg.arg2;
                    mProgram.praiseNum=parise;
                    mProgram.playNum=member;
                       ActivityHelper.showLiveResult(LvbHostOtherActivity.this, true, mSecond, mProgram, true);
                    finish();
                    break;
                // On failure the local counters stand in for the final counts, and the result
                // screen still opens.
                case MSG_GET_MEMBER_AND_PARISE_FAL:
                    mProgram.praiseNum=mPraiseNum;
                    mProgram.playNum=mPlayNum;
                    ActivityHelper.showLiveResult(LvbHostOtherActivity.this, true, mSecond, mProgram, true);
                    finish();
                    break;
                case MSG_SHOW_INPUT:
                    onShowKeyboard();
                    break;
                case MSG_CLOSE_INPUT:
                    onHideKeyboard();
                    break;
                // Posted once, on the first full buffer while connecting.
                case MSG_RETRY_LIVE:
                    reTryLive();
                    break;
                // Shows a purchase banner from the IM message.
                case MSG_IM_PRODUCT_BUY:
                    CustomerMsg buyMsg = (CustomerMsg) msg.obj;
                    addBuyAnim(buyMsg);
                    break;
                case MSG_REMOVE_BUY:
                    if (mBuyRoot != null) {
                        mBuyRoot.removeAllViews();
                    }
                    break;
                // Shows a share prompt for the user named in the message.
                case MSG_IM_SHARED:

                    final CustomerMsg ctm = (CustomerMsg) msg.obj;
                    addEnterPromptAnim(ctm.getName(), false, 0);
                    break;
                // Shows a praise prompt for the user named in the message.
                case MSG_IM_PRAISED:

                    final CustomerMsg ctm2 = (CustomerMsg) msg.obj;
                    addEnterPromptAnim(ctm2.getName(), false, 1);
                    break;
                // The total shows only with the controls up and no keyboard, and stays hidden
                // while the order dialog is open; either way the bean poll is scheduled 3 minutes
                // (180000 ms) later.
                case MSG_GET_ORDER_NUM_SUC:
                    GetProductOrderNumRsp orderRsp = (GetProductOrderNumRsp) msg.obj;
                    int productSubTotal = orderRsp.productSubTotal;
                    int productTotal = orderRsp.productTotal;
                    mOrderNum = productTotal;
                    if (mShowUI && !mShowKeyBoard) {
                        if (productTotal > 0) {
                            mOrderNum = productTotal;
                            mOrderNumView.setText(getString(R.string.lvb_roder_num, String.valueOf(productTotal)));
                            if (!isShowOrderInfo) {
                                mOrderNumLL.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    mHandler.sendEmptyMessageDelayed(49, 3 * 60 * 1000);
                    break;
                case MSG_GET_ORDER_NUM_FAIL:
                    mHandler.sendEmptyMessageDelayed(49, 3 * 60 * 1000);
                    break;
                // Message code 49 is the bean total poll.
                case 49:
                    getBeanBontributeList(mProgram.user.userId);
                    break;
                // A dispensed packet opens its countdown window only after the first comment page
                // loaded; the head of the remaining queue then fills the entrance countdown.
                case MSG_IM_RED_PACKET_QUEUE:
                    JsonObject queueJson = ((CustomerMsg) msg.obj).getData();
                    RedPacketQueueRsp queueRsp = CmdParser.fromJsonObject(queueJson, RedPacketQueueRsp.class);
                    RedPacket queueRedPacket = queueRsp.dispenseRedPacket;
                    List<RedPacket> redPackets = queueRsp.redPacketQueue;
                    if (queueRedPacket != null && hasLoaded) {
                        mImRedPackets.remove(queueRedPacket);
                        new RedPacketCountDownWindow(LvbHostOtherActivity.this, queueRedPacket, mProgram.user, true).onCreate();
                    }
                    if (redPackets != null && redPackets.size() > 0) {
                        bindRedPacketData(redPackets.get(0));
                    }
                    break;
                case MSG_IM_RED_PACKET_NEW:
                    JsonObject newJson = ((CustomerMsg) msg.obj).getData();
                    RedPacketNewRsp newRsp = CmdParser.fromJsonObject(newJson, RedPacketNewRsp.class);
                    RedPacket newRedPacket = newRsp.addNewRedPacket;
                    if (newRedPacket != null) {
                        bindRedPacketData(newRedPacket);
                    }
                    break;
                // Push ad changes update the room's recommendation and the badge on the push
                // button.
                case MSG_IM_PUSH_AD_PUBLISH:
                    CustomerMsg infoMsg= (CustomerMsg) msg.obj;
                    UpdateRecommendReq recommendReq=CmdParser.fromJsonObject(infoMsg.getData(),UpdateRecommendReq.class);
                    mProgramRoom.recommendPic=recommendReq.recommendPic;
                    mProgramRoom.recommendUrl=recommendReq.recommendUrl;
                    mBadge.setBadgeText("");
                    break;
                case MSG_IM_PUSH_AD_DELETE:
                    CustomerMsg infoMsg1= (CustomerMsg) msg.obj;
                    mProgramRoom.recommendPic=null;
                    mProgramRoom.recommendUrl=null;
                    mBadge.hide(false);
                    break;
                // The bean total replaces the order row text when it is above 0 and the controls
                // are up.
                case MSG_BEAN_BONTRIBUTE_SUC:
                    long beanNum = (Long) msg.obj;
                    if (mShowUI && !mShowKeyBoard) {
                        if (beanNum > 0) {
                            mOrderNumView.setText(getString(R.string.gogal_bean) + " " + beanNum);
                            if (!isShowOrderInfo) {
                                mOrderNumLL.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Each reply replaces the pending 49, so one poll runs, and none is set once
                    // the screen is destroyed.
                    mHandler.removeMessages(49);
                    if (!isDestroyed()) {
                        mHandler.sendEmptyMessageDelayed(49, 3 * 60 * 1000);
                    }
                    break;
                // Both outcomes go on to payment; after a failed lookup, initWallet reads whatever
                // balanceInfo already holds, or 0 when it is null.
                case MSG_GET_BALANCE_SUC://获取余额
                    balanceInfo = (WalletInfo) msg.obj;

                    initWallet();
                    break;
                case MSG_GET_BALANCE_FAL:
                    initWallet();
                    Log.d("LVB","MSG_GET_BALANCE_FAL");
                    break;
                // Room details redraw the counters and show the room number.
                case MSG_PROGRAM_ROOM_DETAILS_SUC:
                    ProgramRoom programRoom= (ProgramRoom) msg.obj;
                    mProgramRoom= programRoom;

                    mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
                    mPlayNumTextView.setText(String.valueOf(mPlayNum));
                    mLiveGogalNum.setText("够格号： " + mProgramRoom.roomNo);
                    mLiveGogalNum.setVisibility(View.VISIBLE);
                    break;
                // Only value 1 opens the entrance; anything else hides the red packet frame.
                case MSG_RED_PACKET_ENTRANCE_STATE:
                    int redPackeEntrance= (int) msg.obj;
                    isRedPacket= redPackeEntrance ==1 ? true : false;
                    if(redPackeEntrance ==1) {
                        mLvbRedPacketFrame.setVisibility(View.VISIBLE);
                    } else {
                        mLvbRedPacketFrame.setVisibility(View.GONE);
                    }
                    break;
                // Closes the input, keeps the packet's serial and total, and looks up the balance
                // so payment can be offered.
                case MSG_SEND_RED_PACKET_SUC:
                    inputView.dismissPopu();
                    SendRedPackageRes sendRes= (SendRedPackageRes) msg.obj;
                    RedPacket redPacket = sendRes.redPacket;
                    redPacketSn=redPacket.sn;
                    redPacketTotalMoney=redPacket.totalMoney;
                    checkUserBalance();
                    break;
                // The server's error text is shown as a toast.
                case MSG_SEND_RED_PACKET_FAIl:
                    ToastUtils.showNormalToast(LvbHostOtherActivity.this, msg.obj.toString());
                    break;
                // Posted after a wallet payment.
                case MSG_RED_PAY_SUC:
                    ToastUtils.showNormalToast(LvbHostOtherActivity.this,"");
                    break;
                case NodeMediaSDK.PLAY_STREAM_BEGIN:
                    Log.d("LVB", "正在连接视频: " + (String) msg.obj);
                    break;
                // A successful connect resets the retry count and closes the retry dialog.
                case NodeMediaSDK.PLAY_STREAM_SUCC:
                    Log.d("LVB", "视频连接成功: " + (String) msg.obj);
                    mRetry = 0;
                    getProgressTip().dismissLoadingDialog();
                    break;
                // A failed connect still leaves the loading state so the overlay is usable, and
                // tells the user.
                case NodeMediaSDK.PLAY_STREAM_FAIL:
                    Log.i("LVB", "视频连接失败: " + (String) msg.obj);
                    dismissConnecting();
                    getToastTip().showToast(R.string.live_network_prompt);
                    break;
                case NodeMediaSDK.PLAY_STREAM_RETRY:
                    // Counts retries since the last success: retries 1 and 2 show the retry
                    // dialog, and the third finishes the screen.
                    if (++mRetry >= 3) {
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
                // A broken stream only shows a toast; the buffer watchdog decides whether the
                // screen ends.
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
                // An empty buffer starts the 46 s watchdog.
                case NodeMediaSDK.PLAY_STREAM_BUFFER_EMPTY:
                    Log.i("LVB", "NetStream.Buffer.Empty: " + (String) msg.obj);
                    if (mCountDown != null) {
                        mCountDown.start();
                    }
                    break;
                case NodeMediaSDK.PLAY_STREAM_BUFFER_ING:
                    Log.i("LVB", "NetStream.Buffer.: " + (String) msg.obj);
                    break;
                // A full buffer cancels the watchdog; only the first one while isConnecting is set
                // posts the restart, since dismissConnecting clears isConnecting.
                case NodeMediaSDK.PLAY_STREAM_BUFFER_FULL:
                    Log.i("LVB", "NetStream.Buffer.Full: " + (String) msg.obj);
                    if (mCountDown != null) {
                        mCountDown.cancel();
                    }
                    if (isConnecting) {
                        isFirstBuffer = true;
                    }
                    // 首次缓冲完成后刷新播放并显示界面
                    if (isFirstBuffer) {
                        isFirstBuffer = false;
                        mHandler.sendEmptyMessage(MSG_RETRY_LIVE);
                    }
                    break;
                // End of stream only shows a toast here.
                case NodeMediaSDK.LIVE_FINISH:
                    Log.d("LVB", "Stream EOF 直播结束: " + (String) msg.obj);
                    getToastTip().showToast(R.string.live_exception_retry);
                    break;
                // The stream reports its size as WIDTHxHEIGHT text, such as 640x360, which
                // doVideoFix uses.
                case NodeMediaSDK.PLAY_STREAM_INFO:
                    Log.d("LVB", "解码后得到的视频高宽值: " + (String) msg.obj);
                    String[] info = ((String) msg.obj).split("x");
                    mSrcWidth = Integer.parseInt(info[0]);
                    mSrcHeight = Integer.parseInt(info[1]);
                    doVideoFix();
                    break;
                case NodeMediaSDK.PUBLISH_STREAM_MIC_OFF:
                    Log.i("LVB", "麦克风静音: " + (String) msg.obj);
                    break;
                case NodeMediaSDK.PUBLISH_STREAM_MIC_ON:
                    Log.i("LVB", "麦克风恢复: " + (String) msg.obj);
                    break;
                // Decodes the picture at mCoverPath and moves from the source dialog to the
                // confirmation; nothing changes when decoding fails.
                case 2102:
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
                case NodeMediaSDK.PUBLISH_STREAM_CAMERA_ON:
                    Log.i("LVB", "摄像头传输打开: " + (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Room details for the host; the reply goes to MSG_PROGRAM_ROOM_DETAILS_SUC, and both outcomes
     * close the loading dialog.
     */
    public void getProgramRoomInfo(long userId){
        GetProgramRoomDetailsReq req=new GetProgramRoomDetailsReq();
        req.userId=userId;
        CmdConnector.sendRequest(CmdCommand.CMD_PROGRAM_ROOM_DETAILS, req, GetProgramRoomDetailsRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProgramRoomDetailsRsp rsp=(GetProgramRoomDetailsRsp)data;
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
     * Asks for the first page of 6 orders of type 1 for this program; the handler reads only the
     * totals.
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
     * Asks for one entry of the host's bean list with flag 1 to get the total; only a successful
     * reply schedules the next 3-minute poll.
     */
    private void getBeanBontributeList(long userId) {
        BeanBontributeListReq req=new BeanBontributeListReq();
        req.flag=1;
        req.userId=userId;
        req.pageNum=1;
        req.pageSize=1;
        CmdConnector.sendRequest(CmdCommand.CMD_BEAN_BONTRIBUTE_LIST, req, BeanBontributeListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                BeanBontributeListRsp rsp=(BeanBontributeListRsp) data;
                mHandler.obtainMessage(MSG_BEAN_BONTRIBUTE_SUC, Long.valueOf(rsp.beanTotal)).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.obtainMessage(MSG_BEAN_BONTRIBUTE_ERR, msg).sendToTarget();
            }
        });
    }

    /**
     * True while the order dialog is open; the count handlers then leave the order row hidden.
     */
    private boolean isShowOrderInfo;

    /**
     * Hides the order row while the dialog is open; closing refreshes the bean total and shows the
     * row again.
     */
    private void showProductOrderInfo() {
        LvbProductOrderDialog dialog = new LvbProductOrderDialog(LvbHostOtherActivity.this, mProgram.programId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowOrderInfo = false;
                getBeanBontributeList(mProgram.user.userId);
                mOrderNumLL.setVisibility(View.VISIBLE);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        isShowOrderInfo = true;
        mOrderNumLL.setVisibility(View.GONE);
    }

    /**
     * Pulling the list loads the next older comment page.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        getMessageList();
    }

    /**
     * The queue view's send button builds a fresh input view, and its queue button a fresh ranking
     * view, on each tap.
     */
    private void showRedPackageQueue(){
        if(mProgram != null){
            queueView=new RedPackageQueueView(this,root,inputView,rankingView,mProgram.programId);
            queueView.setOnSendClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputView=new RedPackageInputView(LvbHostOtherActivity.this,root);
                    showRedPackageInput();
                }
            });
            queueView.setOnQueueClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rankingView=new RedPackageRankingView(LvbHostOtherActivity.this,root,mProgram.programId);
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
     * The input's send button passes the chosen item type, packet type, amounts and count to
     * sendRedPackage.
     */
    private void showRedPackageInput(){
        inputView.showPopu();
        inputView.setOnSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRedPackage(inputView.getItemRedType(),inputView.getRedType(),inputView.getSingleMoney(),inputView.getTotalMoney(),inputView.getRedPackageNum());
            }
        });
    }

    /**
     * packetType 1 sends the total amount and any other type the single amount; the reply's packet
     * feeds the payment step.
     */
    public void sendRedPackage(int itemType, int packetType, double singleMoney,double totalMoney,int totalNum){
        if(mProgram != null){
            SendRedPackageReq req=new SendRedPackageReq();
            req.anchorId=mProgram.user.userId;
            req.groupId=mProgram.groupId;
            req.programId=mProgram.programId;
            req.itemType=itemType;
            req.packetType=packetType;
            req.totalNum=totalNum;
            if(packetType==1){
                req.totalMoney=totalMoney;
            }else {
                req.singleMoney=singleMoney;
            }
            CmdConnector.sendRequest(CmdCommand.CMD_SEND_RED_PACKET, req, SendRedPackageRes.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    SendRedPackageRes res= (SendRedPackageRes) data;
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
     * The balance decides which pay options initWallet offers.
     */
    private void checkUserBalance(){
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_BALANCE, new BaseRequest(), GetUserBalance.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetUserBalance balance=(GetUserBalance)data;
                mHandler.obtainMessage(MSG_GET_BALANCE_SUC,balance.rsp).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.obtainMessage(MSG_GET_BALANCE_FAL).sendToTarget();
            }
        });
    }

    /**
     * Without a pay password (isHavePwd 0) payment is offered with balance 0 and the wallet flag
     * off; otherwise with the fetched balance, or 0 when none was fetched.
     */
    private void initWallet() {
        if (getUserInfoService().getUserInfo().isHavePwd == 0) {
            showPayBtnByRedPacket(redPacketSn,redPacketTotalMoney,0,false,this);
        } else {
            showPayBtnByRedPacket(redPacketSn,redPacketTotalMoney,balanceInfo != null ? balanceInfo.balance : 0,true,this);
        }
    }

    @Override
    public void onPaySuccess() {
        getHandler().obtainMessage(MSG_PAY_SUC).sendToTarget();
    }

    @Override
    public void onPayFailed(int code, String errorMsg) {
        getHandler().obtainMessage(MSG_PAY_FAL,errorMsg).sendToTarget();
    }

    @Override
    public void onWalletClicked() {
        ActivePopHelper.showInputPwdDialog(this, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When six characters are typed the dialog closes and the password is hashed twice
                // with MD5 into hex before paying for redPacketSn; success posts MSG_RED_PAY_SUC.
                if (s.length() == 6) {
                    ActivePopHelper.dismiss();
                    String md5Pwd = MD5Utils.getMD5TwicHexString(s.toString());
                        doWalletPay(redPacketSn,md5Pwd,0,new OnRedPackagePayListener() {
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

    @Override
    public void onNotPayPwdClicked() {
        // Opens pay password setup with disposeType 1 under request code 5555.
        Intent intent = new Intent(this, WalletPsdActivity.class);
        intent.putExtra("disposeType", 1);
        startActivityForResult(intent, 5555);
    }

    /**
     * Swaps the entry label for a countdown of the packet's interval in seconds, so 30 becomes
     * 30000 ms; the label returns when the countdown ends. Nothing shows while the entrance is
     * closed, and unknown item types keep the previous type text.
     */
    private void bindRedPacketData(RedPacket redPacket){
        if(isRedPacket){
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
            mLvbRedPacket.start(1000*validTime);

        }
    }

    /**
     * Queues a combo animation from the line's gift data: sender picture and name, gift count,
     * gift name and gift picture.
     */
    private void sendContinueGift(final TextMsg msg) {
        GiftInfo mGiftInfo = CmdParser.fromJsonObject(msg.getData(), GiftInfo.class);
        //刷新连送礼物动画
        LPAnimationManager.addAnimalMessage(new AnimMessage(msg.getUrl(), msg.getName(),Integer.valueOf(mGiftInfo.getGiftCount().intValue()).intValue(), mGiftInfo.getGiftName(), mGiftInfo.getGiftPic()));
    }

    /**
     * A new window is made on each tap with the current room; ad picture results reach it through
     * onActivityResult.
     */
    private void showPushAd(){
        pushAdWindow=new HostPushAdWindow(this,mProgramRoom);
    }
}
