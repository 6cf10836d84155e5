/*
 * Plays back a recorded live program and layers its social and shopping features over the video:
 * the replayed chat or comment list, danmaku overlays, a praise bubble, product cards timed to the
 * video, a product sheet, the anchor's page in a side drawer and activity entries. onCreate reads
 * the ProgramInfo extra, builds the views and fires several server requests; most network
 * callbacks post a message id to the activity handler, and handleMsg does the view work. A
 * background MyThread polls the video time once a second and feeds it to the chat note adapter,
 * whose time listener turns entries into danmaku through showDanmu. Opening a product page or an
 * order hands playback to a small floating window at the current position, and onResume and
 * onCreate remove that window again. isBegin, mShowUI, isChat and currentMode are flags shared by
 * the lifecycle methods, gesture callbacks and handler cases.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.lvb.danmu.DanmuMgr;
import la.meizhi.app.gogal.activity.lvb.danmu.DanmuPop;
import la.meizhi.app.gogal.activity.lvb.event.LvbEventHelper;
import la.meizhi.app.gogal.activity.lvb.event.OnLvbEventListener;
import la.meizhi.app.gogal.activity.lvb.poplive.MyWindowManager;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.activity.user.UserPageWidget;
import la.meizhi.app.gogal.activity.user.UserWidget;
import la.meizhi.app.gogal.activity.user.activities.LoadActivitiesUtils;
import la.meizhi.app.gogal.activity.vod.OnVideoCompleteListener;
import la.meizhi.app.gogal.activity.vod.VideoPlayerWidget;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.BonusActivity;
import la.meizhi.app.gogal.entity.CommentEntity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRTimeProductInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.activities.ActivityByEntranceTypeReq;
import la.meizhi.app.gogal.proto.award.BeanBontributeListReq;
import la.meizhi.app.gogal.proto.award.BeanBontributeListRsp;
import la.meizhi.app.gogal.proto.program.CheckUserForbidCommentReq;
import la.meizhi.app.gogal.proto.program.CheckUserForbidCommentRsp;
import la.meizhi.app.gogal.proto.program.EnterLiveProgramReq;
import la.meizhi.app.gogal.proto.program.EnterLiveProgramRsp;
import la.meizhi.app.gogal.proto.program.GetProductOrderNumReq;
import la.meizhi.app.gogal.proto.program.GetProductOrderNumRsp;
import la.meizhi.app.gogal.proto.program.GetProgramCommentReq;
import la.meizhi.app.gogal.proto.program.GetProgramCommentRsp;
import la.meizhi.app.gogal.proto.program.GetProgramRTimeProductReq;
import la.meizhi.app.gogal.proto.program.GetProgramRTimeProductRsp;
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsReq;
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsRsp;
import la.meizhi.app.gogal.proto.program.SendProgramCommentReq;
import la.meizhi.app.gogal.proto.program.SendProgramCommentRsp;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseReq;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseRsp;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.ui.BaseActivity;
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
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.ScreenSizeUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.ValidateHelper;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 直播回放
 */
public class LvbReplayActivity extends BaseActivity implements View.OnClickListener, OnVideoCompleteListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Message ids for getHandler(); network callbacks post these and handleMsg switches on them,
     * so view updates run in handleMsg rather than inside the callback.
     */
    private static final int MSG_START = 1;
    private static final int MSG_TIMER_TASK = 2;
    private static final int MSG_ENTER_SUC = 3;
    private static final int MSG_ENTER_ERR = 4;
    private static final int MSG_PRAISE_SUC = 5;
    private static final int MSG_PRAISE_ERR = 6;
    private static final int MSG_REFRESH_CHAT = 7;
    private static final int MSG_USER_CHANGE = 8;
    private static final int MSG_IM_PRODUCT = 9;
    private static final int MSG_GET_ONLINE_USER_SUC = 10;
    private static final int MSG_GET_ONLINE_USER_ERR = 11;
    private static final int MSG_HEART_BEAT = 12;
    private static final int MSG_LOAD_MSG_SUC = 13;
    private static final int MSG_LOAD_MSG_FAL = 14;
    private static final int MSG_REFRESH_MSG_SUC = 15;
    private static final int MSG_REFRESH_MSG_FAL = 16;
    private static final int MSG_SEND_COMMENT_SUC = 17;
    private static final int MSG_SEND_COMMENT_FAL = 18;
    private static final int MSG_SHOW_PRODUCT_SUC = 19;
    private static final int MSG_SHOW_PRODUCT_TIME_SUC = 20;
    private static final int MSG_CHANGE_FOLLOW_SUC = 21;
    private static final int MSG_CHANGE_FOLLOW_FAIL = 22;
    private static final int MSG_GET_ORDER_NUM_SUC = 23;
    private static final int MSG_GET_ORDER_NUM_FAIL = 24;
    /**
     * Its handleMsg case reloads the bean contribution total rather than the order count.
     */
    public static final int MSG_GET_ORDER_NUM_DELAYED = 25;
    public static final int MSG_GET_MUTE_SUC = 26;
    public static final int MSG_GET_MUTE_FAIL = 27;
    /**
     * Posted by the root's resize listener when the window gets shorter; MSG_CLOSE_INPUT is posted
     * when it gets taller again.
     */
    public static final int MSG_SHOW_INPUT = 28;
    public static final int MSG_CLOSE_INPUT = 29;
    private static final int MSG_REFRESH_SUC = 30;
    private static final int MSG_REFRESH_ERR = 31;
    private static final int MSG_LOAD_MORE_SUC = 32;
    private static final int MSG_LOAD_MORE_ERR = 33;
    private static final int MSG_PROGRAM_ROOM_DETAILS_SUC = 34;
    /**
     * Intent extra read by onNewIntent as an int playback position, defaulting to 0.
     */
    public static final String INTENT_VIDEO_POSITION = "intent.video.position";

    /**
     * Page size for comment requests; with 100000 a single page is expected to carry the whole
     * list.
     */
    private static final int PAGE_COUNT = 100000;

    private VideoPlayerWidget mVideoView;
    private ImageView vip;
    private RelativeLayout mHeadpic;
    private CircleImageView mHostHead;
    private TextView mLvbStateTextView;
    private TextView mPraiseNumTextView;
    private TextView mPlayNumTextView;
    private TextView mTvShare;
    private ImageButton mBtnIm;
    private ImageButton mBtnShare;
    private ImageButton mBtnProduct;
    private ImageButton mBtnReport;
    private ImageButton mBtntonHideUI;

    /**
     * Danmaku mode chosen in DanmuPop: 0 shows the chat list and hides danmaku, 1 routes messages
     * to the upper manager, 2 to the lower one and 3 to the full-area one (see showDanmu).
     */
    private int currentMode;
    private DanmuMgr mDanmuMgrAll;
    private DanmuMgr mDanmuMgrUp;
    private DanmuMgr mDanmuMgrDown;
    private CheckedTextView mBtnDanmu;
    private DanmuPop mDanmuPop;
    private View mChatRoot;
    /**
     * True until the first onResume, which uses it to start playback, the product sheet and the
     * poll thread exactly once.
     */
    private boolean isInit;
    /**
     * Set when a product detail or order page is opened together with the small window; the next
     * onResume removes that window and clears the flag.
     */
    private boolean isToSmall;
    private PowerManager.WakeLock mWakeLock;
    private DrawerLayout mDrawerLayout;
    private FrameLayout mDrawerFrame;
    private LinearLayout mReplayTitleLayout;
    private TextView mReplayList;
    private TextView mReplayTitle;
    private NetworkReceiver receiver;
    /**
     * True when playback begins on a connection other than Wi-Fi; handed to NetworkReceiver when
     * it is created.
     */
    private boolean isSure = false;
    private long showID;
    private int pageNum = 0;

    private BubbleView mBubbleView;


    private int mSecond;
    /**
     * Praise count on screen: seeded from the program, bumped locally on each tap and raised to
     * the server's count when a reply arrives.
     */
    private int mPraiseNum;
    /**
     * Play count on screen, the program's count plus this viewing.
     */
    private int mPlayNum;
    private TextView mTitleTextView;
    /**
     * True when the logged-in user is the program's anchor; passed to the drawer page and the
     * product sheet.
     */
    private boolean mIsCreator;
    /**
     * Whether the overlay UI is showing; taps, product thumbnails, the product card and the
     * order-count row all check it.
     */
    private boolean mShowUI;

    /**
     * Product most recently reached on the video timeline; tapping the product card opens its
     * detail page.
     */
    private ProductInfo mProductIm;
    private View mLiveInfoView;
    /**
     * True when this screen was opened from the small floating window, which suppresses the
     * automatic product sheet on first resume.
     */
    private boolean fromSmall;
    private FrameLayout mProductView;

    private SlidingUpView mWidgetContainer;
    private PullToRefreshListView mListViewMsgItems;
    private EditText mEditTextInputMsg;

    private ProgramInfo mProgram;

    private ResizeRelativeLayout mPopUpRoot;
    private TextView mButtonSendMsg;
    private ImageView mTalkImage;
    /**
     * Backing list shared by whichever chat or comment adapter is current; MSG_LOAD_MSG_SUC
     * replaces its contents.
     */
    private List<CommentEntity> mChatList;
    private ImageView mImageViewChat;
    private TextView mTextViewChat;
    private ImageView mImageViewComment;
    private TextView mTextViewComment;

    // IM 聊天室 消息
    private View mImMsgView;
    private ImageView mShowProductOne;
    private ImageView mShowProductTwo;
    private ImageView mShowProductThree;
    private InputMethodManager mInputKeyBoard;
    private ChatReplayNoteAdapter mChatReplayNoteAdapter;
    private ChatReplayMsgListAdapter mChatReplayAdapter;
    private ImProductWidget mImProductWidget;
    private LinearLayout mOrderNumLL;
    private TextView mOrderNumView;
    private LinearLayout mTabTv;
    private RelativeLayout mTabIv;
    private DisplayMetrics mDisplayMetrics;
    private TextView mFocusTag;

    private int[] screenSize;
    /**
     * Product appearance times for the whole video, handed to the player in
     * getProgramRTimeProduct.
     */
    private List<ProgramRTimeProductInfo> mProductShowTiemList = new ArrayList<>();
    /**
     * Ids of up to three recently shown products, oldest first; showImProductSmall maps them onto
     * the three thumbnails.
     */
    private List<Long> mShowProductList = new ArrayList<>();
    private TextView mReplayGogalNum;
    private LinearLayout mLvbActivities;
    private NoScrollListView mLvbActivitiesList;

    /**
     * Gesture callbacks attached to the bubble view by LvbEventHelper: a tap praises, a left swipe
     * hides the overlay, and a right swipe opens the anchor drawer or, when the overlay is hidden,
     * restores it.
     */
    OnLvbEventListener onLvbEventListener = new OnLvbEventListener() {
        @Override
        public void onClick() {
            // Taps count only while the overlay is visible; the bubble animation uses the screen
            // size captured in onCreate.
            if (mShowUI) {
                mBubbleView.startAnimation(screenSize[0], screenSize[1]);
                doPraiseOrSwitchCamera();
            }
        }

        @Override
        public void onLongClick() {

        }

        @Override
        public void onLeftSliding() {
            doHideViews();
        }

        @Override
        public void onRightSliding() {
            if (mShowUI) {
                // openDrawer is skipped when the drawer is already open.
                if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            } else {
                doVisibilityView();
            }
        }

        @Override
        public void onTopSliding() {

        }

        @Override
        public void onDownSliding() {

        }

        @Override
        public void onInclineSliding(int direction) {

        }
    };
    private TextView mReplayLable;
    public static final int FROM_ORDER = 1;
    public static final int FROM_PRODUCR = 2;
    public static final String PYA_FROM = "payFrom";
    private static final String TAG = "Replay";
    public static final String VIDEO_TYPE = "videoType";
    public static final int VIDEO_REPLAY = 2;
    public static final String KEY_FORM_SMALL = "fromSmall";
    public static final  String KEY_PROGRAM = "program";
    /**
     * Registered on the note adapter; converts each CommentEntity it reports into a TextMsg and
     * passes it to showDanmu.
     */
    private ChatReplayNoteAdapter.OnDanmuByTimeListener danmuByTimeListener = new ChatReplayNoteAdapter.OnDanmuByTimeListener() {
        @Override
        public void onDanmuShow(CommentEntity entity) {
            // Gift name and count travel as JSON in the message data; showDanmu parses them back
            // into a GiftInfo.
            GiftInfo giftInfo = new GiftInfo();
            giftInfo.setGiftName(entity.getProductName());
            giftInfo.setGiftCount(entity.getProductCount());

            // Message type 0 maps to text and 1 to gift; any other value keeps the text default.
            int messageType = TextMsg.TYPE_TEXT;
            if (entity.getMessageType() == 0L) {
                messageType = TextMsg.TYPE_TEXT;
            } else if (entity.getMessageType() == 1L) {
                messageType = TextMsg.TYPE_GIFT;
            }
            showDanmu(new TextMsg(entity.user.userId, entity.user.headPic, entity.user.userName,
                    entity.content, entity.pointTime, entity.user.vip, entity.user.vipFrom, messageType,
                    CmdParser.toJsonObject(giftInfo)));
        }
    };

    /**
     * Reads the program extra, sets up views, danmaku, bubble and chat list, then sends the enter,
     * activities, room, comment, product-timeline and bean requests before registering the network
     * receiver. Several calls after initView dereference mProgram and mProgram.user directly, so
     * the intent is expected to carry a program with a user.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay, false);
        // Closes any small floating replay window before this full-screen player starts.
        MyWindowManager.removeReSmallWindow(this);
        screenSize = ScreenSizeUtils.getScreenSize(getApplicationContext());

        isInit = true;
        mProgram = getIntent().getParcelableExtra(KEY_PROGRAM);
        // getExtras() is dereferenced directly, so the intent is expected to carry extras; the
        // flag defaults to false.
        fromSmall = getIntent().getExtras().getBoolean(KEY_FORM_SMALL, false);
        mDisplayMetrics = getResources().getDisplayMetrics();
        mInputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mVideoView = (VideoPlayerWidget) findViewById(R.id.replay_video_view);
        mVideoView.hideFullBtn();
        mVideoView.setControllerState(VideoPlayerWidget.ControlBarState.SHOW_BAR);
        mVideoView.setVideoCompleteListener(this);
        mVideoView.setPdtListener(new VideoPlayerWidget.OnShowProductListener() {
            @Override
            public void onShowProduct(ProgramRTimeProductInfo info) {
                getHandler().obtainMessage(MSG_SHOW_PRODUCT_TIME_SUC, info).sendToTarget();
            }
        });

        // 获取登录信息
        if (mProgram != null && mProgram.user != null) {
            // The viewer is the anchor when the program's user id equals the logged-in id.
            if (mProgram.user.userId == AppImp.getApp().getAS().getUserId()) {
                mIsCreator = true;
            }
        }
        // get wake lock
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; onDestroy releases it only when it is held.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (mProgram != null) {
            mPraiseNum = mProgram.praiseNum;
            // The extra 1 counts this viewing in the displayed number, in step with the playNum
            // increment in notifyPlayVideo.
            mPlayNum = mProgram.playNum + 1;
        }
        // init view
        initView();
        // 初始化 danmu layout
        initDanmuView();
        // initBubbleView must run after initView because it binds mBtnShare, which initView
        // assigns.
        initBubbleView();
        // Runs after initView because it sets adapters and listeners on mListViewMsgItems and
        // mEditTextInputMsg.
        initTImView();

        notifyPlayVideo();
        loadActivities();
        getProgramRoomInfo(mProgram.user.userId);
        if (mProgram != null && mProgram.videoList != null && mProgram.videoList.size() > 0
                && mProgram.videoList.get(0) != null) {
            // Only the first video entry's URL is played.
            mVideoView.setVideoPath(mProgram.videoList.get(0).playUrl);
        }
        // A refresh load of the current tab; initTImView already sent a load-more request for page
        // 1, so two replies arrive through handleMsg.
        getMessageList(true);
        getProgramRTimeProduct();
        getBeanBontributeList(mProgram.user.userId);
        if (mVideoView != null) {
            // isSure stays false on Wi-Fi and becomes true on any other network type.
            if (NetworkUtils.getNetWorkType(this) != ConnectivityManager.TYPE_WIFI) {
                isSure = true;
            }
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new NetworkReceiver(this, mVideoView, isSure);
            // The receiver is unregistered in onDestroy.
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "lvb replay onNewIntent...");
        MyWindowManager.removeReSmallWindow(this);
        // Seeks only forward: with the player at 60000 and an extra of 65000 it jumps to 65000,
        // while 0 or any value not ahead of the current position is ignored.
        int vPos = intent.getIntExtra(INTENT_VIDEO_POSITION, 0);
        if (mVideoView != null && vPos > mVideoView.getCurrentPosition()) {
            mVideoView.seekTo(vPos);
        }
    }

    /**
     * Fills the bubble view with seven drawables, passes the share button to bindView and routes
     * the bubble's gestures to onLvbEventListener.
     */
    private void initBubbleView() {
        mBubbleView = (BubbleView) findViewById(R.id.bubbleView);
        mBubbleView.setOnClickListener(this);
        // 每次添加set图片
        List<Drawable> drawableList = new ArrayList<>();
        drawableList.add(getResources().getDrawable(R.drawable.bule_heart));
        drawableList.add(getResources().getDrawable(R.drawable.bule_star));
        drawableList.add(getResources().getDrawable(R.drawable.green_heart));
        drawableList.add(getResources().getDrawable(R.drawable.purple_heart));
        drawableList.add(getResources().getDrawable(R.drawable.red_heart));
        drawableList.add(getResources().getDrawable(R.drawable.yellow_heart));
        drawableList.add(getResources().getDrawable(R.drawable.yellow_star));
        mBubbleView.setDrawableList(drawableList);
        mBubbleView.bindView(mBtnShare);
        LvbEventHelper lvbEventHelper = new LvbEventHelper(this);
        lvbEventHelper.setEvent(mBubbleView, onLvbEventListener);
    }

    /**
     * Tells the server a viewer entered the program as a non-anchor (isAnchor 0) and bumps the
     * local playNum; both reply callbacks are empty, so the result never reaches the screen.
     */
    private void notifyPlayVideo() {
        mProgram.playNum++;
        EnterLiveProgramReq req = new EnterLiveProgramReq();
        req.programId = mProgram.programId;
        req.isAnchor = 0;
        CmdConnector.sendRequest(CmdCommand.CMD_ENTER_LIVE_PROGRAM, req, EnterLiveProgramRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {

            }

            @Override
            public void onError(int error, String msg) {

            }
        });
    }

    /**
     * Finds and wires the views. The drawer frame is widened to the full screen width, and
     * everything from the head picture on is set up only when the program and its user are
     * present.
     */
    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.replay_drawer_layout);
        mDrawerFrame = (FrameLayout) findViewById(R.id.replay_drawer_frame);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mDrawerFrame.getLayoutParams();
        params.width = getScreenWidth();
        mDrawerFrame.setLayoutParams(params);
        mDrawerLayout.setDrawerListener(drawerListener);
        mPopUpRoot = (ResizeRelativeLayout) findViewById(R.id.root);
        mPopUpRoot.setOnResizeRelativeListener(new ResizeRelativeLayout.OnResizeRelativeListener() {
            @Override
            public void OnResizeRelative(int w, int h, int oldw, int oldh) {
                // oldh > 0 skips the first layout pass. A taller root, say 1200 to 1920 pixels, is
                // read as the keyboard closing; a shorter one as the keyboard opening.
                if (oldh > 0 && h > oldh) {
                    getHandler().sendEmptyMessage(MSG_CLOSE_INPUT);
                } else if (oldh > 0 && h < oldh) {
                    getHandler().sendEmptyMessage(MSG_SHOW_INPUT);
                }
            }
        });
        // top bar view
        findViewById(R.id.replay_close).setOnClickListener(this);
        mTvShare = (TextView)findViewById(R.id.replay_share);
        mTvShare.setOnClickListener(this);
        mLvbActivities = (LinearLayout) findViewById(R.id.lvb_activities);
        mLvbActivities.setVisibility(View.GONE);
        mLvbActivitiesList = (NoScrollListView) findViewById(R.id.lvb_activities_list);
        mOrderNumLL = (LinearLayout) findViewById(R.id.lvb_order);
        mOrderNumView = (TextView) findViewById(R.id.lvb_guest_order_num);
        mProductView = (FrameLayout) findViewById(R.id.im_msg_product);
        mProductView.setOnClickListener(this);
        mShowProductOne = (ImageView) findViewById(R.id.replay_show_product_one);
        mShowProductOne.setOnClickListener(this);
        mShowProductTwo = (ImageView) findViewById(R.id.replay_show_product_two);
        mShowProductTwo.setOnClickListener(this);
        mShowProductThree = (ImageView) findViewById(R.id.replay_show_product_three);
        mShowProductThree.setOnClickListener(this);
        mHostHead = (CircleImageView) findViewById(R.id.host_head);
        mHostHead.setOnClickListener(this);
        vip = (ImageView) findViewById(R.id.replay_vip);
        mHeadpic = (RelativeLayout) findViewById(R.id.replay_headpic);
        mLiveInfoView = findViewById(R.id.replay_info);
        if (mProgram != null && mProgram.user != null) {
            if (mProgram != null && mProgram.user != null) {
                String headurl = mProgram.user.headPic;
                // The suffix asks the image service for a 200 by 200 version of the head picture.
                ImageLoader.getInstance().displayImage(headurl + "?imageView2/1/w/200/h/200",
                        mHostHead, DisplayImageUtils.getOptionsForHead());
            }
            // vip 1 shows the badge, red for vipFrom 0 and blue for 1; other vipFrom values keep
            // the layout's image.
            if (mProgram.user.vip == 1) {
                vip.setVisibility(View.VISIBLE);
                if (mProgram.user.vipFrom == 0) {
                    vip.setImageResource(R.drawable.ic_v_small_red);
                } else if (mProgram.user.vipFrom == 1) {
                    vip.setImageResource(R.drawable.ic_v_small_blue);
                }
            } else {
                vip.setVisibility(View.GONE);
            }

            mReplayTitleLayout = (LinearLayout) findViewById(R.id.replay_title_layout);
            mReplayLable = (TextView) findViewById(R.id.replay_lable);
            mReplayTitle = (TextView) findViewById(R.id.replay_title);
            mReplayGogalNum = (TextView) findViewById(R.id.replay_gogal_num);
            mReplayList = (TextView) findViewById(R.id.replay_list);
            mReplayList.setOnClickListener(this);
            mReplayTitle = (TextView) findViewById(R.id.replay_title);
            if (mProgram != null) {
                // Only programs with liveType 0 and at least one tag get the first tag as a prefix
                // label.
                if (mProgram.liveType == 0 && mProgram.tags != null && mProgram.tags.length > 0) {
                    mReplayLable.setText(mProgram.tags[0] + " | ");
                }
                mReplayTitle.setText(mProgram.title);
            }
            mFocusTag = (TextView) findViewById(R.id.replay_focus);
            // The follow button is hidden when isIntro is 1 or the viewer is the anchor.
            if (mProgram.user.isIntro == 1 || mProgram.user.userId == AppImp.getApp().getAS().getUserId()) {
                mFocusTag.setVisibility(View.GONE);
            }
            mFocusTag.setOnClickListener(this);
            mLvbStateTextView = (TextView) findViewById(R.id.replay_label);
            mLvbStateTextView.setText("直播回放");
            mPraiseNumTextView = (TextView) findViewById(R.id.replay_praise);
            mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
            mPlayNumTextView = (TextView) findViewById(R.id.replay_playNum);
            mPlayNumTextView.setText(String.valueOf(mPlayNum));
            mImMsgView = findViewById(R.id.lvb_im_view);
            mListViewMsgItems = (PullToRefreshListView) findViewById(R.id.im_msg_items);
            mEditTextInputMsg = (EditText) findViewById(R.id.lvb_msg_input);
            mButtonSendMsg = (TextView) findViewById(R.id.lvb_send_msg);
            mButtonSendMsg.setOnClickListener(this);
            mListViewMsgItems.setOnRefreshListener(this);
            // Both pull directions are enabled; onPullDownToRefresh and onPullUpToRefresh decide
            // how each one pages.
            mListViewMsgItems.setMode(PullToRefreshBase.Mode.BOTH);
            mTalkImage = (ImageView) findViewById(R.id.lvb_talk_iv);
            mTalkImage.setOnClickListener(this);
            mTabIv = (RelativeLayout) findViewById(R.id.replay_tab_img);
            mTabTv = (LinearLayout) findViewById(R.id.replay_tab_tv);
            mTextViewChat = (TextView) findViewById(R.id.replay_tab_tv_chat);
            mTextViewChat.setOnClickListener(this);
            mTextViewComment = (TextView) findViewById(R.id.replay_tab_tv_comment);
            mTextViewComment.setOnClickListener(this);
            mImageViewChat = (ImageView) findViewById(R.id.replay_tab_iv_chat);
            // The chat tab starts selected, matching the initial isChat of true.
            mImageViewChat.setImageResource(R.drawable.ic_selected_underline);
            mImageViewComment = (ImageView) findViewById(R.id.replay_tab_iv_comment);

            mBtnDanmu = (CheckedTextView) findViewById(R.id.lvb_topbar_danmu);
            mBtnDanmu.setOnClickListener(this);
            mBtnDanmu.setClickable(true);
            // The popup reports mode changes to danmuChangedListener.
            mDanmuPop = new DanmuPop(this, danmuChangedListener);
            mChatRoot = findViewById(R.id.root_chat);
            mChatRoot.setVisibility(View.VISIBLE);

            mBtnShare = (ImageButton) findViewById(R.id.replay_btn_share);
            mBtnShare.setOnClickListener(this);
            mBtnIm = (ImageButton) findViewById(R.id.lvb_btn_im);
            mBtnIm.setOnClickListener(this);
            mBtnProduct = (ImageButton) findViewById(R.id.replay_btn_product);
            mBtnProduct.setOnClickListener(this);
            if(mProgram.productList != null && mProgram.productList.size() == 0) {

            }
            mBtntonHideUI = (ImageButton) findViewById(R.id.replay_btn_hide_ui);
            mBtntonHideUI.setOnClickListener(this);

            mShowUI = true;
            mBtnReport = (ImageButton) findViewById(R.id.replay_btn_report);
            mBtnReport.setOnClickListener(this);
            // Sliding container that hosts the profile widgets opened by showUserInfo.
            mWidgetContainer = new SlidingUpView(this, (ViewGroup) findViewById(R.id.root));
        }
    }

    /**
     * Creates three managers, one per DanmakuView: a full area and upper and lower strips;
     * showDanmu picks one by currentMode.
     */
    private void initDanmuView() {
        mDanmuMgrAll = new DanmuMgr(this, 12);
        mDanmuMgrAll.setDanmakuView((DanmakuView) findViewById(R.id.lvb_dmf_all));
        mDanmuMgrUp = new DanmuMgr(this, 4);
        mDanmuMgrUp.setDanmakuView((DanmakuView) findViewById(R.id.lvb_dmf_up));
        mDanmuMgrDown = new DanmuMgr(this, 4);
        mDanmuMgrDown.setDanmakuView((DanmakuView) findViewById(R.id.lvb_dmf_down));
    }

    /**
     * Creates the backing list and the adapter for the current tab; isChat is true here, so it is
     * the note adapter carrying the danmaku time listener. Then hooks touch and long-press
     * handling on the list.
     */
    private void initTImView() {
        mChatList = new ArrayList<CommentEntity>();
        // A load-more request with mPage 1; its reply fills mChatList through MSG_LOAD_MSG_SUC.
        getMessageList(false);
        if (isChat) {
            mChatReplayNoteAdapter = new ChatReplayNoteAdapter(this, mChatList,
                    AppImp.getApp().getAS().getUserId());
            mChatReplayNoteAdapter.setNameClickListener(nameOnClickListener);
            mChatReplayNoteAdapter.setDanmuByTimeListener(danmuByTimeListener);
            mChatReplayNoteAdapter.setHostUserId(mProgram.user.userId);
            mListViewMsgItems.setAdapter(mChatReplayNoteAdapter);
        } else {
            mChatReplayAdapter = new ChatReplayMsgListAdapter(this, mChatList,
                    AppImp.getApp().getAS().getUserId());
            mChatReplayAdapter.setNameClickListener(nameOnClickListener);
            mListViewMsgItems.setAdapter(mChatReplayAdapter);
        }
        mListViewMsgItems.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard; returning false lets the list still
                // scroll.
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
        mListViewMsgItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of the adapter's, so position - 1 picks the pressed
                // item.
                CommentEntity ce = (CommentEntity) (isChat ? mChatReplayNoteAdapter.getItem(position - 1) :
                    mChatReplayAdapter.getItem(position - 1));
                if (ce != null) {
                    String name = ce.user.userName;
                    // Long-pressing another user's entry prefills "@name " with the cursor at the
                    // end and opens the input; the user's own entries and blank names do nothing.
                    if (ValidateHelper.isNotEmptyString(name) && !AppImp.getApp().getUS().getUserName().equals(name)) {
                        mEditTextInputMsg.setText("");
                        String aitTxt = "@" + name + " ";
                        mEditTextInputMsg.setText(aitTxt);
                        mEditTextInputMsg.setSelection(aitTxt.length());
                        showInput();
                        mTalkImage.setVisibility(View.GONE);
                        mImMsgView.setVisibility(View.VISIBLE);
                    }
                }
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });

    }

    /**
     * Mode 0 shows the chat list and hides all danmaku; any other mode hides the chat list and
     * shows the danmaku layers, and showDanmu then picks the layer.
     */
    private DanmuPop.OnDanmuChangedListener danmuChangedListener = new DanmuPop.OnDanmuChangedListener() {
        @Override
        public void onChanged(int type) {
            currentMode = type;
            if (type == 0) {
                mBtnDanmu.setChecked(false);
                mChatRoot.setVisibility(View.VISIBLE);
                setDanmuVisibility(false);
            } else {
                mBtnDanmu.setChecked(true);
                mChatRoot.setVisibility(View.INVISIBLE);
                setDanmuVisibility(true);
            }
        }
    };

    /**
     * Shows or hides all three managers together.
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
     * Drops the message once onDestroy has nulled the managers. Mode 3 goes to the full layer, 1
     * to the upper and 2 to the lower; mode 0 adds nothing.
     */
    private void showDanmu(TextMsg textMsg) {
        if (mDanmuMgrAll != null && mDanmuMgrUp != null && mDanmuMgrDown != null) {
            GiftInfo mGiftInfo = CmdParser.fromJsonObject(textMsg.getData(), GiftInfo.class);
            if (currentMode == 3) {
                mDanmuMgrAll.addDanmu(textMsg.getUrl(), textMsg.getName(), textMsg.getText(), textMsg.type, mGiftInfo);
            } else if (currentMode == 1) {
                mDanmuMgrUp.addDanmu(textMsg.getUrl(), textMsg.getName(), textMsg.getText(), textMsg.type, mGiftInfo);
            } else if (currentMode == 2) {
                mDanmuMgrDown.addDanmu(textMsg.getUrl(), textMsg.getName(), textMsg.getText(), textMsg.type, mGiftInfo);
            }
        }
    }

    /**
     * Hides the keyboard only when the window's soft input mode is not already the hidden state
     * and some view holds focus, then records the hidden state; returns true only when it hid it.
     */
    public boolean hideMsgIputKeyboard() {
        // 隐藏键盘
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null) {
            mInputKeyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            return true;
        }
        return false;
    }

    /**
     * Does nothing when isLogin returns false. Otherwise logs into IM when needed, joins the
     * program's chat group, swaps the talk icon for the input row and focuses the edit text with
     * the keyboard.
     */
    private void showInput() {
        if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
            if (!ImManager.getIntance().loginSuccess()) {
                ImManager.getIntance().login();
            }
            ImChatRoom.getIntance().joinGroup(mProgram.groupId);
            mImMsgView.setVisibility(View.VISIBLE);
            mTalkImage.setVisibility(View.GONE);
            mEditTextInputMsg.requestFocus();
            showKeyboard(mEditTextInputMsg);
        }
    }

    private void onShowKeyboard() {
        showInput();
    }

    /**
     * Swaps the input row back for the talk icon.
     */
    private void onHideKeyboard() {
        mImMsgView.setVisibility(View.GONE);
        mTalkImage.setVisibility(View.VISIBLE);
    }

    /**
     * Blank or whitespace-only text is ignored. Otherwise the box is cleared, the comment posted
     * to the server, and the text shown at once as a local danmaku with an empty GiftInfo before
     * the keyboard closes.
     */
    private void sendImMsg() {
        String msg = mEditTextInputMsg.getText().toString();
        if (msg == null || msg.trim().isEmpty()) {
            return;
        }
        mEditTextInputMsg.setText("");
        addComment(msg);

        showDanmu(new TextMsg(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getIconUrl(),
                AppImp.getApp().getUS().getUserName(),
                msg, System.currentTimeMillis(), 0, 0, TextMsg.TYPE_TEXT,
                CmdParser.toJsonObject(new GiftInfo())));
        hideKeyboard(mEditTextInputMsg);
        onHideKeyboard();
    }

    /**
     * 加入直播节目评论
     *
     * @param content 评论内容
     */
    private void addComment(String content) {
        // Success posts the server's returned comment for MSG_SEND_COMMENT_SUC to add to the list;
        // failure only ends the refresh indicator.
        SendProgramCommentReq req = new SendProgramCommentReq();
        req.content = content;
        req.programId = mProgram.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_SEND_PROGRAM_COMMENT, req, SendProgramCommentRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                SendProgramCommentRsp rsp = (SendProgramCommentRsp) data;
                getHandler().obtainMessage(MSG_SEND_COMMENT_SUC, rsp.comment).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_SEND_COMMENT_FAL).sendToTarget();
            }
        });
    }

    /**
     * Asks for page 1 of 6 order entries with orderType 1; handleMsg uses only productTotal from
     * the reply.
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
                getHandler().obtainMessage(MSG_GET_ORDER_NUM_SUC, data).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_GET_ORDER_NUM_FAIL);
            }
        });
    }

    /**
     * Requests a one-entry page only to read beanTotal; success posts it as message 60, which
     * handleMsg shows in the order-count slot, and errors post 61 with the message text.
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
                getHandler().obtainMessage(60, Long.valueOf(rsp.beanTotal)).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(61, msg).sendToTarget();
            }
        });
    }

    /**
     * Loads product appearance times and hands them to the player with the first video's
     * vDuration; the player then reports each appearance through the OnShowProductListener set in
     * onCreate. Unlike the other requests, the success callback updates the list and player
     * directly instead of posting a message.
     */
    private void getProgramRTimeProduct() {
        GetProgramRTimeProductReq req = new GetProgramRTimeProductReq();
        req.programId = mProgram.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_RTIMEPRODUCT, req, GetProgramRTimeProductRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProgramRTimeProductRsp rsp = (GetProgramRTimeProductRsp) data;
                mProductShowTiemList.clear();
                mProductShowTiemList.addAll(rsp.list);
                long videoDuration = 0;
                for (int i = 0; i < mProgram.videoList.size(); i++) {
                    videoDuration = mProgram.videoList.get(i).vDuration;
                }
                mVideoView.setData(mProductShowTiemList, mProgram.videoList.get(0).vDuration);
            }

            @Override
            public void onError(int error, String msg) {

            }
        });
    }

    /**
     * Loads chat (type 1) or comments (type 2) for the current tab. A refresh always asks for page
     * 1 and answers with MSG_REFRESH_MSG_*, otherwise mPage is used and the answer is
     * MSG_LOAD_MSG_*. Nothing is sent when mProgram is null; the reply puts hasMore in arg1 and
     * the list in obj.
     */
    private void getMessageList(final boolean isRefresh) {
        GetProgramCommentReq req = new GetProgramCommentReq();
        req.pageNum = isRefresh ? 1 : mPage;
        req.pageSize = PAGE_COUNT;
        if (mProgram != null) {
            req.programId = mProgram.programId;
            //1=聊天,2=评论
            if (isChat) {
                req.type = 1;
            } else {
                req.type = 2;
            }
            CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_COMMENT, req, GetProgramCommentRsp.class,
                    new CmdCallback() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            GetProgramCommentRsp rsp = (GetProgramCommentRsp) data;
                            getHandler().obtainMessage(isRefresh ? MSG_REFRESH_MSG_SUC : MSG_LOAD_MSG_SUC,
                                    rsp.hasMore, 0, rsp.commentList).sendToTarget();
                        }

                        @Override
                        public void onError(int error, String msg) {
                            getHandler().obtainMessage(isRefresh ? MSG_REFRESH_MSG_FAL : MSG_LOAD_MSG_FAL).sendToTarget();
                        }
                    });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Loop condition for MyThread: set in onResume and cleared in onStop, onDestroy and on a
     * confirmed close.
     */
    public boolean isBegin = true;//是否开始了
    /**
     * Last video time passed to the note adapter, so an unchanged time is not sent twice.
     */
    public long filter = 0;//用来过滤的 一秒只处理一次
    private MyThread mPollThread;
    private boolean mActivitiesFailed;

    @Override
    protected void onResume() {
        // isBegin must be true before a new poll thread starts, or the thread's loop would end at
        // once.
        isBegin = true;
        super.onResume();
        // Only the first resume starts playback, auto-opens the product list (skipped when coming
        // from the small window) and starts the polling thread. Later resumes start the thread
        // again if it ended after onStop cleared isBegin.
        if (isInit) {
            isInit = false;
            mVideoView.start();
            if(!fromSmall){
                showProducts(true);
            }
            mPollThread = new MyThread();
            mPollThread.start();
        } else {
            // Back from a product or order page: close the small window that took over playback.
            if (isToSmall) {
                MyWindowManager.removeReSmallWindow(this);
                isToSmall = false;
            }
            mVideoView.resume();
            if (mPollThread == null || !mPollThread.isAlive()) {
                mPollThread = new MyThread();
                mPollThread.start();
            }
            if (mActivitiesFailed) {
                mActivitiesFailed = false;
                loadActivities();
            }
        }
        // The managers are null after onDestroy, hence the check.
        if (mDanmuMgrAll != null && mDanmuMgrUp != null && mDanmuMgrDown != null) {
            mDanmuMgrAll.resume();
            mDanmuMgrUp.resume();
            mDanmuMgrDown.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
        if (mDanmuMgrAll != null && mDanmuMgrUp != null && mDanmuMgrDown != null) {
            mDanmuMgrAll.pause();
            mDanmuMgrUp.pause();
            mDanmuMgrDown.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the wake lock and receiver, stops the player, ends the poll loop and destroys
        // the danmaku managers, nulling them so showDanmu and the lifecycle checks skip them.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        unregisterReceiver(receiver);
        super.onDestroy();
        mVideoView.destroy();
        isBegin = false;
        if (mDanmuMgrAll != null && mDanmuMgrUp != null && mDanmuMgrDown != null) {
            mDanmuMgrAll.destroy();
            mDanmuMgrAll = null;
            mDanmuMgrUp.destroy();
            mDanmuMgrUp = null;
            mDanmuMgrDown.destroy();
            mDanmuMgrDown = null;
        }
    }

    /**
     * Page for load-more comment requests; a pull-up resets it to 1.
     */
    private int mPage = 1;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down advances mPage, say from 1 to 2, and sends a load-more request whose reply
        // replaces the list through MSG_LOAD_MSG_SUC.
        mPage++;
        getMessageList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pulling up resets to page 1 and sends a refresh request.
        mPage = 1;
        getMessageList(true);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_PRAISE_SUC:
                // Keeps the higher of the server's count and the local one, so local 11 with a
                // server reply of 10 stays 11.
                mPraiseNum = Math.max(msg.arg1, mPraiseNum);
                doPraise();
                break;

            case MSG_PRAISE_ERR:
                break;

            case MSG_LOAD_MSG_SUC:
                // Load-more: reverse, replace mChatList, then feed the same list to the current
                // tab's adapter.
                List<CommentEntity> tlist = (List<CommentEntity>) msg.obj;
                Collections.reverse(tlist);
                mChatList.clear();
                mChatList.addAll(tlist);
               if (isChat) {
                    mChatReplayNoteAdapter.updateByMore(tlist);
                   mChatReplayNoteAdapter.notifyDataSetChanged();
               } else {
                   mChatReplayAdapter.updateByMore(tlist);
                   mChatReplayAdapter.notifyDataSetChanged();
               }
                mListViewMsgItems.onRefreshComplete();
                break;
            case MSG_LOAD_MSG_FAL:
                mListViewMsgItems.onRefreshComplete();
                break;

            case MSG_REFRESH_MSG_SUC:
                // Refresh: the adapter for the current tab is created if missing, set on the list
                // and given the reversed list.
                List<CommentEntity> tList = (List<CommentEntity>) msg.obj;
                Collections.reverse(tList);
               if(isChat) {
                   if (null == mChatReplayNoteAdapter) {
                       mChatReplayNoteAdapter = new ChatReplayNoteAdapter(this, mChatList,
                               AppImp.getApp().getAS().getUserId());
                       mChatReplayNoteAdapter.setNameClickListener(nameOnClickListener);
                       mChatReplayNoteAdapter.setDanmuByTimeListener(danmuByTimeListener);
                       mChatReplayNoteAdapter.setHostUserId(mProgram.user.userId);
                   }
                   mListViewMsgItems.setAdapter(mChatReplayNoteAdapter);
                   mChatReplayNoteAdapter.updateByRefresh(tList);
                   mChatReplayNoteAdapter.notifyDataSetChanged();
               } else {
                   if (null == mChatReplayAdapter) {
                       mChatReplayAdapter = new ChatReplayMsgListAdapter(this, mChatList,
                               AppImp.getApp().getAS().getUserId());
                       mChatReplayAdapter.setNameClickListener(nameOnClickListener);
                   }
                   mListViewMsgItems.setAdapter(mChatReplayAdapter);
                   mChatReplayAdapter.updateByRefresh(tList);
                   mChatReplayAdapter.notifyDataSetChanged();
               }
                mListViewMsgItems.onRefreshComplete();
                break;
            case MSG_REFRESH_MSG_FAL:
                mListViewMsgItems.onRefreshComplete();
                break;
            case MSG_SEND_COMMENT_SUC:
                // In the chat tab, a sent comment switches to the comment tab and reloads it; in
                // the comment tab the returned entity is appended and the list scrolls to the end.
                CommentEntity ce = (CommentEntity) msg.obj;
                if(isChat) {
                    mImageViewChat.setImageResource(0);
                    mImageViewComment.setImageResource(R.drawable.ic_selected_underline);
                    mChatReplayNoteAdapter.clear();
                    isChat = false;
                    getMessageList(true);
                } else {
                    mChatReplayAdapter.update(ce);
                    mChatReplayAdapter.notifyDataSetChanged();
                    mListViewMsgItems.scrollToBottom();
                    mListViewMsgItems.onRefreshComplete();
                }
                break;
            case MSG_SEND_COMMENT_FAL:
                mListViewMsgItems.onRefreshComplete();
                break;

            case MSG_SHOW_PRODUCT_SUC:
                // Ten seconds after the last timed product, the big product card is cleared and
                // the products appear as the small thumbnails instead.
                if (mProductView != null) {
                    mProductView.removeAllViews();
                }
                showImProductSmall();
                break;


                // 产品出现时间

            case MSG_SHOW_PRODUCT_TIME_SUC:
                // Keeps mShowProductList as the last three distinct products, oldest first. With
                // [A, B, C] and D arriving, A is dropped to give [B, C, D]; with [A, B, C] and A
                // arriving again, A moves to the end to give [B, C, A].
                ProgramRTimeProductInfo info = (ProgramRTimeProductInfo) msg.obj;
                for (int i = 0; i < mShowProductList.size(); i++) {
                    if (mShowProductList.get(i) == info.productInfo.productId) {
                        mShowProductList.remove(i);
                    }
                }
                if (mShowProductList.size() >= 3) {
                    mShowProductList.remove(0);
                }
                mShowProductList.add((long) info.productInfo.productId);
                mProductIm = info.productInfo;
                showImProduct(info.productInfo);
                break;

            case MSG_CHANGE_FOLLOW_SUC:
                mFocusTag.setVisibility(View.GONE);
                break;
            case MSG_CHANGE_FOLLOW_FAIL:
                break;
            case MSG_GET_ORDER_NUM_SUC:
                GetProductOrderNumRsp orderRsp = (GetProductOrderNumRsp) msg.obj;
                int productTotal = orderRsp.productTotal;
                // Shown only while the overlay is visible and the total is positive.
                if (mShowUI && productTotal > 0) {
                    mOrderNumView.setText(getString(R.string.lvb_roder_num, String.valueOf(productTotal)));
                    mOrderNumLL.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_GET_ORDER_NUM_FAIL:
                break;
            case MSG_GET_ORDER_NUM_DELAYED:
                getBeanBontributeList(mProgram.user.userId);
                break;
            case MSG_GET_MUTE_SUC:
                // isForbid 1 opens the input; any other value shows the mute notice, whose two
                // button handlers are empty.
                if ((int) msg.obj == 1) {
                    mTalkImage.setVisibility(View.GONE);
                    mImMsgView.setVisibility(View.VISIBLE);
                    onShowKeyboard();
                } else {
                    ActivePopHelper.showDialog(this, "禁言通知", getResources().getColor(R.color.c555555), "您已经被主播禁言，对于本场直播及回放，均不能再发布任何留言及评论内容",
                            "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }, false);
                }
                break;
            case MSG_GET_MUTE_FAIL:
                // When the mute check fails, the input opens anyway.
                mTalkImage.setVisibility(View.GONE);
                mImMsgView.setVisibility(View.VISIBLE);
                onShowKeyboard();
                break;
            case MSG_SHOW_INPUT:
                onShowKeyboard();
                break;
            case MSG_CLOSE_INPUT:
                onHideKeyboard();
                break;
            case MSG_PROGRAM_ROOM_DETAILS_SUC:
                ProgramRoom mProgramRoom = (ProgramRoom) msg.obj;
                // The room number is shown only when the reply and its roomNo are present.
                if (mProgramRoom != null && mProgramRoom.roomNo != null){
                    mReplayGogalNum.setText("够格号： " + mProgramRoom.roomNo);
                }
                break;
            case 60:
                // Bean total from getBeanBontributeList, shown in the order-count slot while the
                // overlay is visible and the total is positive.
                long totalBean = (long) msg.obj;
                if (mShowUI && totalBean > 0) {
                    mOrderNumView.setText(getString(R.string.gogal_bean) + "  " + totalBean);
                    mOrderNumLL.setVisibility(View.VISIBLE);
                }
                break;


                default:
                break;
        }
    }

    /**
     * Current list tab: true for chat (type 1, note adapter), false for comments (type 2, message
     * adapter). getMessageList and handleMsg branch on it, so it must be set before a reload.
     */
    private boolean isChat = true;
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.host_head:
                // Records an analytics event before opening the anchor's profile.
                StatService.trackCustomEvent(this, "a_lvb_user_head", "直播回放头像");
                showUserInfo(mProgram.user);
                break;
            case R.id.replay_focus:
                changeFollow();
                break;
            case R.id.replay_close:
                doCloseView();
                break;
            case R.id.replay_list:
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.replay_share:
                onLiveShare(mProgram);
                break;

            case R.id.lvb_topbar_danmu:
                // Pops the danmaku mode chooser, offset by 120 dp converted to pixels.
                mDanmuPop.show(DeviceUtils.dip2px(this, 120));
                break;
            case R.id.replay_btn_share:
                onLiveShare(mProgram);
                break;
            case R.id.replay_btn_product:
                showProducts(false);
                break;
            case R.id.lvb_btn_im:
                showInput();
                break;
            case R.id.replay_btn_hide_ui:
                doOptUi();
                break;

            case R.id.replay_show_product_one:
            case R.id.replay_show_product_two:
            case R.id.replay_show_product_three:
                // Each thumbnail's tag holds the ProductInfo set in showImProductSmall; a
                // thumbnail without a tag is ignored.
                ProductInfo productInfo = (ProductInfo) view.getTag();
                if (productInfo != null) {
                    showProductDetail(productInfo);
                }
                break;

            case R.id.im_msg_product:
                if (mProductIm != null) {
                    showProductDetail(mProductIm);
                }
                break;

            case R.id.replay_tab_tv_chat:
                // Chat tab: the note adapter is created once, cleared and refilled by a refresh of
                // type 1.
                mImageViewChat.setImageResource(R.drawable.ic_selected_underline);
                mImageViewComment.setImageResource(0);
                isChat = true;
                if (null == mChatReplayNoteAdapter) {
                    mChatReplayNoteAdapter = new ChatReplayNoteAdapter(this, mChatList,
                            AppImp.getApp().getAS().getUserId());
                    mChatReplayNoteAdapter.setNameClickListener(nameOnClickListener);
                    mChatReplayNoteAdapter.setDanmuByTimeListener(danmuByTimeListener);
                    mChatReplayNoteAdapter.setHostUserId(mProgram.user.userId);
                }
                mListViewMsgItems.setAdapter(mChatReplayNoteAdapter);
                mChatReplayNoteAdapter.clear();
                getMessageList(true);
                break;
            case R.id.replay_tab_tv_comment:
                mImageViewChat.setImageResource(0);
                mImageViewComment.setImageResource(R.drawable.ic_selected_underline);
                if (null == mChatReplayAdapter) {
                    mChatReplayAdapter = new ChatReplayMsgListAdapter(this, mChatList,
                            AppImp.getApp().getAS().getUserId());
                    mChatReplayAdapter.setNameClickListener(nameOnClickListener);
                }
                mListViewMsgItems.setAdapter(mChatReplayAdapter);
                mChatReplayAdapter.clear();
                // isChat flips after the adapter swap but before getMessageList, which reads it to
                // request type 2.
                isChat = false;
                getMessageList(true);
                break;
            case R.id.lvb_send_msg:
                // Sending needs login.
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
                    sendImMsg();
                }
                break;
            case R.id.lvb_talk_iv:
                // Builds with a version code above 128 ask the server whether this user is muted
                // before opening the input; older builds open it directly.
                int version = DeviceUtils.getVersionCode(this);
                if (version > 128) {
                    checkUserForbidComment();
                } else {
                    mTalkImage.setVisibility(View.GONE);
                    mImMsgView.setVisibility(View.VISIBLE);
                    onShowKeyboard();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Queries the mute flag for this user and program; success posts isForbid as obj, failure
     * posts MSG_GET_MUTE_FAIL.
     */
    private void checkUserForbidComment() {
        CheckUserForbidCommentReq req = new CheckUserForbidCommentReq();
        req.programId = mProgram.programId;
        req.userId = AppImp.getApp().getAS().getUserId();

        CmdConnector.sendRequest(CmdCommand.CMD_CHECK_USER_FORBIDCOMMENT, req, CheckUserForbidCommentRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                CheckUserForbidCommentRsp rsp = (CheckUserForbidCommentRsp) data;
                getHandler().obtainMessage(MSG_GET_MUTE_SUC,
                        rsp.isForbid).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_GET_MUTE_FAIL).sendToTarget();
            }
        });
    }

    /**
     * Counts the praise locally first so the number moves at once, then sends one praise with the
     * push-live program type; the reply's praiseNum reaches MSG_PRAISE_SUC in arg1, and errors are
     * ignored.
     */
    private void doPraiseOrSwitchCamera() {
        mPraiseNum++;
        doPraise();

        if (mProgram != null) {
            SendProgramPraiseReq req = new SendProgramPraiseReq();
            req.programId = mProgram.programId;
            req.programType = ProgramInfo.PROGRAM_TYPE_PUSH_LVB;
            req.praise = 1;
            CmdConnector.sendRequest(CmdCommand.CMD_SEND_PROGRAM_PRAISE, req, SendProgramPraiseRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    Message msg = new Message();
                    msg.what = MSG_PRAISE_SUC;
                    msg.arg1 = ((SendProgramPraiseRsp) data).praiseNum;
                    getHandler().sendMessage(msg);
                }

                @Override
                public void onError(int error, String msg) {

                }
            });
        }
    }

    private void doPraise() {
        mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
    }

    /**
     * share live program
     *
     * @param info live program
     */
    private void onLiveShare(ProgramInfo info) {
        // Builds the share entry from the app name, a title formatted with the anchor's name, the
        // program title as text, a link made from the program id and CmdConnector.NETWORK, the
        // cover picture, and a bundled drawable loaded synchronously as the image.
        String title = info.title;
        String content = info.title;
        String title1 = String.format(getResources().getString(R.string.shareLvOrReplayTitle), info.user.userName);
        ShareEntity share = new ShareEntity(getString(R.string.app_name),
                title1, content,
                "http://share.example/app/directSeeding.html?id=" + info.programId + "&type=" + CmdConnector.NETWORK,
                info.coverPic,
                ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 0);
        ShareUtils.showShareView(this, share, null);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing directly.
        doCloseView();
    }

    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View view, float v) {

        }

        // Anchor page widget, built on the first open and kept so later opens reuse it.
        private UserPageWidget replayListWedget;

        @Override
        public void onDrawerOpened(View view) {
            if (replayListWedget != null) {
                return;
            }
            replayListWedget = new UserPageWidget(LvbReplayActivity.this, mIsCreator, mProgram.user.userId, mProgram.user, false);
            mDrawerFrame.addView(replayListWedget);
            replayListWedget.onActivityCreated(LvbReplayActivity.this);
        }

        @Override
        public void onDrawerClosed(View view) {

        }

        @Override
        public void onDrawerStateChanged(int i) {

        }
    };

    /**
     * Name views carry their CommentEntity as tag; tapping another user's name opens a profile
     * built from that entry's id, name and head picture, while the user's own name or a missing
     * tag only logs.
     */
    private View.OnClickListener nameOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                CommentEntity msg = (CommentEntity) v.getTag();
            if (msg != null && !AppImp.getApp().getUS().getUserName().equals(msg.user.userName)) {
                UserInfo userInfo = new UserInfo();
                userInfo.userId = msg.user.userId;
                userInfo.userName = msg.user.userName;
                userInfo.headPic = msg.user.headPic;
                showUserInfo(userInfo);
            } else {
                Log.e("null null null null null ");
            }
        }
    };

    private void showUserInfo(UserInfo user) {
        UserWidget profile = new UserWidget(this, user, mProgram.programId, false);
        profile.setWidgetContainer(mWidgetContainer);
        profile.setChangedListener(new UserWidget.OnFollowStateChanged() {
            @Override
            public void onChanged(boolean isFollow) {
                if (isFollow) {
                    mFocusTag.setVisibility(View.GONE);
                } else {
                    mFocusTag.setVisibility(View.VISIBLE);
                }
            }
        });
        profile.setAitListener(new UserWidget.OnAitListener() {
            @Override
            public void onAit(UserInfo user) {

                if (user != null && ValidateHelper.isNotEmptyString(user.userName) &&
                        !AppImp.getApp().getUS().getUserName().equals(user.userName)) {
                    mEditTextInputMsg.setText("");
                    // 从用户详情@用户
                    String aitTxt = "@" + user.userName + " ";
                    mEditTextInputMsg.setText(aitTxt);
                    mEditTextInputMsg.setSelection(aitTxt.length());
                    showKeyboard(mEditTextInputMsg);
                }
                mWidgetContainer.dismiss();
            }
        });
        mWidgetContainer.addWidget(profile);
        mWidgetContainer.show();
    }

    /**
     * Confirmation dialog; the left button resets the app page number to 0, stops the poll loop
     * and finishes, while the right button does nothing.
     */
    private void doCloseView() {
        TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(this);
        alertWindow.setMessage(getString(R.string.exit_replay_message));
        alertWindow.setLeftBtn(R.string.exit_replay_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppImp.getApp().setPageNum(0);
                isBegin = false;
                finish();
            }
        });
        alertWindow.setRightBtnText(R.string.exit_replay_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        alertWindow.show();
    }

    /**
     * Matches each id in mShowProductList against the program's products and loads that product's
     * first picture, sized 300 by 300, into a thumbnail. The order is mirrored: index 0 (oldest)
     * fills the third thumbnail and index 2 (newest) the first. Products without pictures leave
     * their thumbnail as it was, and thumbnails become visible only while the overlay shows.
     */
    private void showImProductSmall() {
        List<ProductInfo> list = mProgram.productList;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < mShowProductList.size(); i++) {
                for (ProductInfo product : list) {
                    if (product.productId == mShowProductList.get(i)) {
                        if (i == 0) {
                            if (product.pictures != null && product.pictures.size() > 0) {
                                mShowProductThree.setTag(product);
                                if (mShowUI) {
                                    mShowProductThree.setVisibility(View.VISIBLE);
                                }
                                ImageLoader.getInstance().displayImage(product.pictures.get(0) + "?imageView2/1/w/300/h/300",
                                        mShowProductThree, DisplayImageUtils.getOptionForProductBg());
                            }
                        }
                        if (i == 1) {
                            if (product.pictures != null && product.pictures.size() > 0) {
                                if (mShowUI) {
                                    mShowProductTwo.setVisibility(View.VISIBLE);
                                }
                                mShowProductTwo.setTag(product);
                                ImageLoader.getInstance().displayImage(product.pictures.get(0) + "?imageView2/1/w/300/h/300",
                                        mShowProductTwo, DisplayImageUtils.getOptionForProductBg());
                            }
                        }
                        if (i == 2) {
                            if (product.pictures != null && product.pictures.size() > 0) {
                                mShowProductOne.setTag(product);
                                if (mShowUI) {
                                    mShowProductOne.setVisibility(View.VISIBLE);
                                }
                                ImageLoader.getInstance().displayImage(product.pictures.get(0) + "?imageView2/1/w/300/h/300",
                                        mShowProductOne, DisplayImageUtils.getOptionForProductBg());
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * starrt presenting one product in movie time
     * @param product
     */
    private void showImProduct(ProductInfo product) {
        // Replaces the product card's content with this product and shows the card only while the
        // overlay is visible.
        if (mImProductWidget == null) {
            mImProductWidget = new ImProductWidget(this);
        }
        if (mProductView != null) {
            mProductView.removeAllViews();
            mProductView.addView(mImProductWidget);
        }
        mImProductWidget.setProductInfo(product);
        if (mProductView != null && mShowUI) {
            mProductView.setVisibility(View.VISIBLE);
        } else {
            mProductView.setVisibility(View.GONE);
        }

        // Restarts the 10-second timer, so with appearances at 5 s and 12 s the card collapses at
        // 22 s, not 15 s.
        getHandler().removeMessages(MSG_SHOW_PRODUCT_SUC);
        getHandler().sendEmptyMessageDelayed(MSG_SHOW_PRODUCT_SUC, 10 * 1000);
    }

    /**
     * show presenting products popupwindow
     */
    private void showProducts(boolean isAuto) {
        // Bottom sheet listing the program's products horizontally, with its height taken from
        // dimen y470. Automatic opening from the first onResume uses the replay animation and is
        // skipped when there are no products; a manual tap always shows the sheet, with the
        // no-data view when the list is empty.
        final DialogFloatWindow fwd = new DialogFloatWindow(this);
        View view = View.inflate(this, R.layout.pop_product_hlistview, null);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fwd != null && fwd.isShowing()) {
                    fwd.dismiss();
                }
            }
        });
        RecyclerView hlist = (RecyclerView) view.findViewById(R.id.hlist_product);
        hlist.setVisibility(View.VISIBLE);
        ProductHListAdapter adapter = new ProductHListAdapter();
        hlist.setHasFixedSize(true);
        hlist.setAdapter(adapter);
        adapter.update(mProgram.productList, mIsCreator);
        hlist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        hlist.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new ProductHListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductInfo product) {
                showProductDetail(product);
                fwd.dismiss();
            }

            @Override
            public void onBuy(ProductInfo product) {
                // Buying needs login; the order page gets the product, seller, program id and
                // replay markers, then playback moves to the small window.
                if(isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
                    isToSmall = true;
                    fwd.dismiss();
                    Intent it = new Intent(LvbReplayActivity.this, OrderConfirmActivity.class);
                    it.putExtra("intent.extra.product", product);
                    it.putExtra("intent.extra.user", product.sellerInfo);
                    it.putExtra("intent.extra.program", mProgram.programId);
                    it.putExtra(PYA_FROM, FROM_ORDER);
                    it.putExtra(VIDEO_TYPE, VIDEO_REPLAY);
                    startActivity(it);
                    toSmallScreen();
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
        if (isAuto) {
            fwd.setWindowAnimation(R.style.dialogWindowAnimLvbReplay);
            if (ValidateHelper.isNotEmptyCollection(mProgram.productList)) {
                fwd.showAtLocation(Gravity.BOTTOM, 0, 0);
            }
        } else {
            fwd.showAtLocation(Gravity.BOTTOM, 0, 0);
        }
    }

    private void showProductDetail(ProductInfo pi) {
        // isToSmall is set so the next onResume removes the small window that toSmallScreen
        // creates here.
        isToSmall = true;
        ActivityHelper.showProductDetailPage(this ,pi, FROM_PRODUCR ,VIDEO_REPLAY);
        toSmallScreen();
    }

    private void toSmallScreen() {
        // Passes the program and current position so the small window continues from the same
        // point.
        MyWindowManager.createLvbReSmallWindow(getApplicationContext(), mProgram, mVideoView.getCurrentPosition());
    }

    private void doOptUi() {
        if (mShowUI) {
            doHideViews();
        } else {
            doVisibilityView();
        }
    }

    /**
     * Restores the overlay. The order-count row returns only if it has text and the chat list only
     * in danmaku mode 0, while the danmaku layers are shown in any mode.
     */
    private void doVisibilityView() {
        mShowUI = true;
        mReplayTitleLayout.setVisibility(View.VISIBLE);
        mReplayGogalNum.setVisibility(View.VISIBLE);
        mReplayList.setVisibility(View.VISIBLE);
        mHeadpic.setVisibility(View.VISIBLE);
        mLiveInfoView.setVisibility(View.VISIBLE);
        mBtnProduct.setVisibility(View.VISIBLE);
        mVideoView.setControllerState(VideoPlayerWidget.ControlBarState.SHOW_BAR);
        mBtntonHideUI.setBackgroundResource(R.drawable.btn_lvb_clear_selector);
        mTvShare.setVisibility(View.VISIBLE);
        mTabIv.setVisibility(View.VISIBLE);
        mTabTv.setVisibility(View.VISIBLE);
        mListViewMsgItems.setVisibility(View.VISIBLE);
        mProductView.setVisibility(View.VISIBLE);
        mShowProductOne.setVisibility(View.VISIBLE);
        mShowProductTwo.setVisibility(View.VISIBLE);
        mShowProductThree.setVisibility(View.VISIBLE);
        mTalkImage.setVisibility(View.VISIBLE);
        mLvbActivities.setVisibility(View.VISIBLE);
        if (mOrderNumView.getText().toString().trim().length() > 0) {
            mOrderNumLL.setVisibility(View.VISIBLE);
        }
        if (currentMode == 0) {
            mChatRoot.setVisibility(View.VISIBLE);
        }
        mBtnDanmu.setVisibility(View.VISIBLE);
        setDanmuVisibility(true);
    }

    /**
     * Hides the overlay and the danmaku layers; mShowUI false also stops taps from praising and
     * keeps later product updates hidden.
     */
    private void doHideViews() {
        mShowUI = false;
        mHeadpic.setVisibility(View.INVISIBLE);
        mReplayTitleLayout.setVisibility(View.GONE);
        mReplayGogalNum.setVisibility(View.GONE);
        mReplayList.setVisibility(View.GONE);
        mLiveInfoView.setVisibility(View.INVISIBLE);
        mBtnProduct.setVisibility(View.INVISIBLE);
        mVideoView.setControllerState(VideoPlayerWidget.ControlBarState.HIDE_BAR);
        mBtntonHideUI.setBackgroundResource(R.drawable.btn_lvb_recover_selector);
        mTvShare.setVisibility(View.GONE);
        mTabIv.setVisibility(View.GONE);
        mTabTv.setVisibility(View.GONE);
        mListViewMsgItems.setVisibility(View.GONE);
        mProductView.setVisibility(View.GONE);
        mShowProductOne.setVisibility(View.GONE);
        mShowProductTwo.setVisibility(View.GONE);
        mShowProductThree.setVisibility(View.GONE);
        mImMsgView.setVisibility(View.GONE);
        mTalkImage.setVisibility(View.GONE);
        mLvbActivities.setVisibility(View.GONE);
        mOrderNumLL.setVisibility(View.GONE);
        mChatRoot.setVisibility(View.INVISIBLE);
        mBtnDanmu.setVisibility(View.GONE);
        setDanmuVisibility(false);

    }

    @Override
    public void onComplete(long mDuration) {
        // 播放结束，显示结果页并关闭
        ActivityHelper.showLiveResult(this, false, mDuration, mProgram, false);
        finish();
    }

    /**
     * Follows the anchor (type 1); success hides the follow button, and failure changes nothing.
     */
    private void changeFollow() {
        ChangeFollowUserReq req = new ChangeFollowUserReq();
        req.targetUserId = mProgram.user.userId;
        req.type = 1;
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_SUC);
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_FAIL);
            }

        });
    }

    @Override
    protected void onStop() {
        // Ends the poll loop; the next onResume starts a new thread because the old one is no
        // longer alive.
        super.onStop();
        isBegin = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key closes an open drawer first and is still passed on to the default handling.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取直播间详情
     *
     * @param userId 用户 id
     */
    public void getProgramRoomInfo(long userId) {
        // The reply's programRoom goes out in obj for MSG_PROGRAM_ROOM_DETAILS_SUC; errors are
        // ignored.
        GetProgramRoomDetailsReq req = new GetProgramRoomDetailsReq();
        req.userId = userId;

        CmdConnector.sendRequest(CmdCommand.CMD_PROGRAM_ROOM_DETAILS, req,
                GetProgramRoomDetailsRsp.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetProgramRoomDetailsRsp rsp = (GetProgramRoomDetailsRsp) data;
                        getHandler().obtainMessage(MSG_PROGRAM_ROOM_DETAILS_SUC, 0, 0, rsp.programRoom).sendToTarget();
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
    }

    public void loadActivities() {
        // Loads activity entries for the live-room entrance type and shows them through
        // showActivities.
        new LoadActivitiesUtils<ArrayList<ActivityEntranceCfg>>(ActivityByEntranceTypeReq.TYPE_LIVE_ROOM).setOnLoadActivitiesListener(new LoadActivitiesUtils.OnLoadActivitiesListener() {
            @Override
            public void onSuccess(ArrayList obj, BonusActivity bonus) {
                ArrayList<ActivityEntranceCfg> entranceCfgs = obj;
                showActivities(entranceCfgs);
            }

            @Override
            public void onFail(int code, String error) {
                // A failure starts the load again on the next resume.
                mActivitiesFailed = true;
            }
        });
    }

    /**
     * A null or empty list hides the activities block. A click requires login, records an
     * analytics event, appends the user id and close=true to the entry's url and opens it.
     */
    private void showActivities(final ArrayList<ActivityEntranceCfg> activities) {
        if (activities != null && !activities.isEmpty()) {
            mLvbActivities.setVisibility(View.VISIBLE);
            final LvbActivitiesAdapter activitiesAdapter = new LvbActivitiesAdapter(this, activities);
            mLvbActivitiesList.setAdapter(activitiesAdapter);
            mLvbActivitiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isLogin(LoginActivity.INTENT_EXTRA_FROM_ME)) {
                        final ActivityEntranceCfg cfg = (ActivityEntranceCfg) activitiesAdapter.getItem(position);
                        MobclickAgent.onEvent(LvbReplayActivity.this, "a_relive_activity");
                        final String url = cfg.url + "&userId=" + AppImp.getApp().getAS().getUserId() + "&close=true";
                        ActivityHelper.showActivities(LvbReplayActivity.this, cfg, 7, url);
                    }
                }
            });
        } else {
            mLvbActivities.setVisibility(View.GONE);
        }
    }

    /**
     * Polls once a second while isBegin holds, sending each new nonzero video time to the note
     * adapter; filter keeps a repeated time from being sent again, so 15000 read twice in a row is
     * sent once.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (isBegin) {
                final long progress = mVideoView.getCurrentTime();
                if (progress != 0 && progress != filter) {
                    mChatReplayNoteAdapter.setCurrentTime(progress);
                    filter = progress;
                }
                SystemClock.sleep(1000);
            }
        }
    }
}
