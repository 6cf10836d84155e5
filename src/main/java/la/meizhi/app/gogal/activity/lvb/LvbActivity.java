/*
 * Runs a live-broadcast screen in one of two roles picked from the launching intent: the creator
 * publishes the camera through LivePublisher into a GLSurfaceView, and a viewer plays the first
 * video's play URL through LivePlayer into a SurfaceView. On top of the video, a full-screen
 * PopupWindow built by showVideoOverView carries chat, praise bubbles, online users, showcased
 * products and a first-run guide, and toggleOverlay and the input-mode methods show or hide it.
 * Chat traffic arrives through the ImClient callbacks and is handed to uiHandler as numbered
 * Message codes rather than touching views directly. Server calls go through ApiClient with
 * callback objects that hold this activity. onCreate starts the media engine and timers, and
 * onDestroy cancels them, stops media, unregisters receivers and detaches from ImClient.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePublisher;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.AppConfig;
import la.meizhi.app.GuidePrefs;
import la.meizhi.app.util.DeviceUtil;
import la.meizhi.app.util.ScreenUtil;
import la.meizhi.app.util.AppFlags;
import la.meizhi.app.util.NetworkUtil;
import la.meizhi.app.util.ShareUtil;
import la.meizhi.app.util.ListUtil;
import la.meizhi.app.util.TextUtil;
import la.meizhi.app.util.AppLog;
import la.meizhi.app.util.upload.ImageUploader;
import la.meizhi.app.util.upload.ImageUploadListener;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.ImageOptions;
import la.meizhi.app.gogal.ImageConst;
import la.meizhi.app.gogal.api.ApiCommand;
import la.meizhi.app.gogal.api.ApiClient;
import la.meizhi.app.gogal.api.JsonUtil;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.ShareCallback;
import la.meizhi.app.gogal.activity.market.v2.ProductDetailV2Activity;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.activity.user.UserCardDialog;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.AddProductReq;
import la.meizhi.app.gogal.proto.product.AddProductRsp;
import la.meizhi.app.gogal.proto.product.AddProductToProgramReq;
import la.meizhi.app.gogal.proto.product.AddProductToProgramRsp;
import la.meizhi.app.gogal.proto.product.SaveProgramRTimeProductReq;
import la.meizhi.app.gogal.proto.program.EnterLiveProgramReq;
import la.meizhi.app.gogal.proto.program.EnterLiveProgramRsp;
import la.meizhi.app.gogal.proto.program.ExitLiveProgramReq;
import la.meizhi.app.gogal.proto.program.ExitLiveProgramRsp;
import la.meizhi.app.gogal.proto.program.GetProgramCommentReq;
import la.meizhi.app.gogal.proto.program.GetProgramCommentRsp;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.gogal.proto.program.GetProgramOnlineUserReq;
import la.meizhi.app.gogal.proto.program.GetProgramOnlineUserRsp;
import la.meizhi.app.gogal.proto.program.SendProgramCommentReq;
import la.meizhi.app.gogal.proto.program.SendProgramCommentRsp;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseReq;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseRsp;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.gogal.activity.lvb.poplive.PopLiveHelper;
import la.meizhi.app.im.ChatRoomCallback;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImClient;
import la.meizhi.app.im.ImChatRoomManager;
import la.meizhi.app.im.MessageListener;
import la.meizhi.app.im.proto.BaseMessage;
import la.meizhi.app.im.proto.CustomerMsg;
import la.meizhi.app.im.proto.ExitObj;
import la.meizhi.app.im.proto.ProductObj;
import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.CommonDialog;
import la.meizhi.app.ui.pick.ImageAlbumActivity;
import la.meizhi.app.ui.utils.ProductListUtil;
import la.meizhi.app.ui.widget.BubbleView;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.LoadingPopup;
import la.meizhi.app.ui.widget.PopupDialog;
import la.meizhi.app.ui.widget.ResizeRelativeLayout;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.OnPullRefreshListener;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshListView;
import la.meizhi.app.ui.widget.slidinglayout.SlidingPanel;
import la.meizhi.app.utils.ImageUtils;

/**
 * Acts as its own click listener, dispatching on view id in onClick. It receives product-picture
 * upload results as the ImageUploadListener and chat events as ChatRoomCallback and
 * MessageListener. As the OnPullRefreshListener it reloads comments when the message list is
 * pulled.
 */
public class LvbActivity extends BaseActivity implements View.OnClickListener, ImageUploadListener,
		ChatRoomCallback, MessageListener, OnPullRefreshListener{

	/**
	 * Built in onCreate from gestureListener.
	 */
	GestureDetector gestureDetector;
	RecyclerView onlineUserList;
	OnlineUserAdapter onlineUserAdapter;
	/**
	 * Created by initMsgList only when the overlay is shown for an online program or for the
	 * creator; it stays null otherwise. It is the same list object that msgAdapter renders.
	 */
	List<TextMsg> msgList;
	MsgAdapter msgAdapter;

	ResizeRelativeLayout popupRoot;
	PopupWindow videoOverPopup;

	/**
	 * Parcelable read from KEY_PROGRAM in onCreate. Its productList is appended to by
	 * addProductToList and read by the product popup, dialog and showcase methods.
	 */
	ProgramInfo programInfo;
	/**
	 * Set from KEY_PUSH_URL only for the creator; viewers set it to null.
	 */
	String pushUrl;
	/**
	 * Read from KEY_CREATER in onCreate. It selects the layout, the media engine (publisher or
	 * player), the role-specific timers and most visibility rules in the overlay.
	 */
	boolean isCreator;
	/**
	 * Only the view for the current role is assigned in onCreate; the other stays null, which is
	 * why adjustVideoSize and showVideoOverView branch on isCreator.
	 */
	GLSurfaceView publishVideoView;
	SurfaceView playVideoView;
	/**
	 * Holds the image decoded from the picked file in onActivityResult; showCaptureConfirm shows
	 * it only when it is non-null.
	 */
	Bitmap screenCaptureBitmap;
	/**
	 * Like thirdUiTimer and fourthTimer, it is created only for the creator, so onDestroy
	 * null-checks it inside the creator branch.
	 */
	Timer secondUiTimer;
	Timer thirdUiTimer;
	Timer fourthTimer;

	/**
	 * Screen-bright wake lock created in onCreate. onDestroy releases it only if it is held, so a
	 * lock that was never acquired is left alone.
	 */
	PowerManager.WakeLock wakeLock;

	/**
	 * Screen size in pixels, used as the bounding box in adjustVideoSize.
	 */
	private DisplayMetrics displayMetrics;
	/**
	 * Both clockTimer and pollTimer are daemon timers started in onCreate with a 1000 ms period
	 * and no initial delay.
	 */
	private Timer clockTimer;
	private Timer pollTimer;

	Timer uiTimer;
	/**
	 * Viewer-only timers; they stay null for the creator and are cancelled in the viewer branch of
	 * onDestroy.
	 */
	private Timer playTimer;
	private Timer reconnectTimer;

	private InputMethodManager inputMethodManager;
	/**
	 * Two entries from ScreenUtil.getScreenSize, used as width [0] and height [1] for the bubble
	 * area in refreshPraiseAndPlay.
	 */
	private int[] screenSize;

	private MZAppBase appBase;
	/**
	 * Source video dimensions read by adjustVideoSize; both must be non-zero before it runs, or
	 * the ratio divides by zero.
	 */
	float videoWidth;
	float videoHeight;

	boolean isPaused;
	private View liveInfoView;
	private RelativeLayout userHeadLayout;

	private ViewGroup rightControlBar;

	/**
	 * Read by showExitDialog: zero or less picks the short title, otherwise the count is formatted
	 * into the close message.
	 */
	int onlineCount = 0;


	/**
	 * Both counters start at 0 for the creator. For a viewer they are seeded from
	 * programInfo.playNum and programInfo.praiseNum, and finishWithResult copies them back.
	 */
	int playNum = 0;
	int praiseCount = 0;

	private LiveStats liveStats;
	private NetworkChangeReceiver networkChangeReceiver;

	private CommonDialog confirmDialog;

	/**
	 * Initialised here rather than in onCreate, so it exists for both roles even though only the
	 * creator schedules BroadcastTask on it.
	 */
	Timer secondTimer = new Timer();
	/**
	 * Zero for the creator and the first video's vDuration, cast to int, for a viewer. It is sent
	 * as the product time in addProductToProgramRealtime and passed to ProductListUtil in
	 * finishWithResult.
	 */
	int currentTime = 0;
	int secondCount = 0;
	/**
	 * Set in onCreate when NetworkUtil.getNetworkType returns anything other than 1.
	 */
	boolean isNetworkPoor = false;
	boolean isReconnecting = false;

	boolean isLoggedIn;
	private View imView;
	PullToRefreshListView imMsgListView;

	private ImProductWidget imProductWidget;

	private ProductInfo currentProduct;

	private BubbleView bubbleView;

	private ImageButton firstRightButton;

	EditText msgInput;
	private TextView sendMsgText;
	TextView focusButton;
	private ImageButton beautyButton;
	private ImageButton cameraButton;
	private ImageButton productButton;

	private TextView shareText;
	private TextView titleText;
	private TextView labelText;
	TextView timerText;
	TextView onlineCountText;
	TextView praiseText;
	TextView playNumText;
	FrameLayout imProductContainer;
	TextView imPromptText;

	private CircleImageView hostHeadView;

	private ImageView showProductOne;

	private ImageView showProductTwo;

	private ImageView newcomerNext;

	private LoadingPopup connectingDialog;

	private ImageView newcomerFinish;

	private FrameLayout newcomerLayout;

	private ImageView newcomerZbOne;

	private ImageView newcomerZbTwo;

	private ImageView newcomerZbThree;
	private ImageView newcomerGzOne;


	private ImageView userVipIcon;

	/**
	 * Guide step marker, "ONE" or "TWO", advanced by the newcomer next button and reset to "ONE"
	 * by the finish button.
	 */
	private String newcomerStep = "ONE";

	boolean isFinishing = false;

	boolean isCountingDown = false;

	/**
	 * Ordered product ids for the three showcase slots. Index 0 fills showProductThree, 1 fills
	 * showProductTwo and 2 fills showProductOne (see refreshNewcomerProducts).
	 */
	List<Long> showcaseProductIds = new ArrayList<Long>();
	private ImageView showProductThree;

	boolean isSharing = false;

	/**
	 * Each TimerTask below is a single instance created with this activity. A java.util.TimerTask
	 * can be scheduled only once, so rescheduling the same field throws IllegalStateException; a
	 * new instance is needed.
	 */
	private TimerTask productPollTask = new ProductPollTask(LvbActivity.this);

	private TimerTask clockTask = new ClockTask(LvbActivity.this);

	int countDownIndex = 0;

	/**
	 * Runs for 46000 ms and ticks every 1000 ms, so it delivers about 46 ticks before finishing.
	 */
	CountDownTimer countDownTimer = new LiveCountDownTimer(LvbActivity.this, 46000L, 1000L);

	boolean isPrompting;

	TimerTask onlineCountTask = new OnlineCountTask(LvbActivity.this);

	ImageView countDownImage;

	TimerTask praiseTask = new PraiseTask(LvbActivity.this);

	TimerTask commentTask = new CommentTask(LvbActivity.this);

	/**
	 * Page sent by requestProgramComments, which asks for 100 comments per page.
	 */
	int pageNum = 1;

	TimerTask productTask = new ProductTask(LvbActivity.this);

	private TimerTask guideTask = new GuideTask(LvbActivity.this);

	boolean isOverlayVisible;

	private TimerTask extraTask = new ExtraTask(LvbActivity.this);

	ScreenCaptureDialog screenCaptureDialog;
	SureScreenCaptureDialog sureScreenCaptureDialog;
	String pickedImagePath;
	ArrayList<String> pickedPictures = new ArrayList<String>();

	LvbProductShowDialog productShowDialog;

	private BroadcastReceiver loginSuccessReceiver = new LoginSuccessReceiver(LvbActivity.this);



	GestureDetector.OnGestureListener gestureListener = new VideoGestureListener(LvbActivity.this);

	boolean isConnectingShown;

	/**
	 * Intent extra keys read in onCreate; callers must put the program parcelable and the creator
	 * flag under these names.
	 */
	public static final String KEY_PROGRAM = "program";
	public static final String KEY_CREATER = "creator";
	public static final String KEY_PUSH_URL = "push_url";
	public static final String KEY_IS_CONTINUE = "isContinue";

	boolean isContinue;

	boolean isPlaying;

	boolean isStarted;

	boolean isOpeningProduct;

	/**
	 * Central UI dispatcher. The codes this class sends are 1, 5, 7, 8, 9, 13, 19 and 24, and the
	 * handling of each code lives in UiHandler.
	 */
	Handler uiHandler = new UiHandler(LvbActivity.this);

	long lastTimestamp;
	/**
	 * imProductContainer is made visible by showOverlay and toggleOverlay only while this value is
	 * below 10.
	 */
	int lowPlayNumFlag;
	int statCount;
	int retryCount;
	int tickCount;
	/**
	 * Created in initOverlayViews, so it is null until the overlay has been built; onPause checks
	 * for that.
	 */
	private SlidingPanel slidingLayout;

	/**
	 * Offers a single end-live button. Back can cancel the dialog but a touch outside cannot, and
	 * EndLiveConfirmListener decides what ending does.
	 */
	void showEndLiveDialog() {//直播结束dialog

		CommonDialog eldDialog = new CommonDialog(this);
		eldDialog.setTitle("温馨提示");
		eldDialog.setCancelable(true);
		eldDialog.setMessage(getString(R.string.error_network_stream_close));
		eldDialog.setup();
		eldDialog.setPositiveButton("结束直播", new EndLiveConfirmListener(this));
		eldDialog.getDialog().setCanceledOnTouchOutside(false);
		eldDialog.show();
	}

	/**
	 * Writes praiseCount to its label and resets the bubble area to the full screen size from
	 * screenSize. Callers such as sendPraise increment the counter first.
	 */
	void refreshPraiseAndPlay() {

		praiseText.setText(String.valueOf(praiseCount));
		if (!isCreator) {

		}

		bubbleView.setSize(screenSize[0], screenSize[1]);
	}

	void adjustVideoSize() {
		// fit the video into the screen while keeping its aspect ratio
		float width = displayMetrics.widthPixels;
		float height = displayMetrics.heightPixels;
		// Compares aspect ratios and shrinks one side. With a 1080x1920 screen (0.5625) and a
		// 1280x720 video (1.78), the ratio is larger, so height becomes 720*1080/1280 = 607.5 and
		// width stays 1080. A 720x1280 video ties at 0.5625 and gives width 720*1920/1280 = 1080.
		if (videoWidth / videoHeight <= width / height) {
			width = videoWidth * height / videoHeight;
		} else {
			height = videoHeight * width / videoWidth;
		}
		ViewGroup.LayoutParams videoLayoutParams = null;
		if (isCreator) {
			videoLayoutParams = publishVideoView.getLayoutParams();
		} else {
			videoLayoutParams = playVideoView.getLayoutParams();
		}

		// The int cast truncates, so 607.5 becomes 607 pixels.
		videoLayoutParams.width = (int) width;
		videoLayoutParams.height = (int) height;

		if (isCreator) {
			publishVideoView.setLayoutParams(videoLayoutParams);
		} else {
			playVideoView.setLayoutParams(videoLayoutParams);
		}
	}



	/**
	 * Viewer-side product list shown as a bottom popup with a horizontal RecyclerView. Picking a
	 * product goes to ProductPickListener together with the popup so it can close it.
	 */
	private void showProductListPopup() {
		PopupDialog goodsPopup = new PopupDialog(this);
		@SuppressLint("InflateParams")
		View view = View.inflate(this, R.layout.pop_product_hlistview, null);
		view.findViewById(R.id.close).setOnClickListener(new PopupCloseListener(this, goodsPopup));
		RecyclerView productList = (RecyclerView) view
				.findViewById(R.id.hlist_product);
		ProductHorizontalAdapter productAdapter = new ProductHorizontalAdapter();
		productList.setHasFixedSize(true);
		productList.setAdapter(productAdapter);
		List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
		productInfos.clear();
		productInfos.addAll(programInfo.productList);
		// addProductToList appends to the end, so reversing the copy puts the most recently added
		// product first; the program's own list is left in its order.
		Collections.reverse(productInfos);
		productAdapter.setData(productInfos);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		productList.setLayoutManager(llm);
		productList.setItemAnimator(new DefaultItemAnimator());
		// set click
		productAdapter.setOnItemClickListener(new ProductPickListener(this, goodsPopup));
		// With no products, the no-data view is shown and the RecyclerView keeps its layout
		// visibility.
		if (ListUtil.isEmpty(programInfo.productList)) {
			view.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		} else {
			productList.setVisibility(View.VISIBLE);
		}
		goodsPopup.showView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.y470));
		goodsPopup.showAtLocation(Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Requests the page in pageNum, 100 per page, type 1. CommentsCallback processes the reply,
	 * and both showVideoOverView and pull-to-refresh call this.
	 */
	private void requestProgramComments() {

		GetProgramCommentReq req = new GetProgramCommentReq();
		req.pageNum = pageNum;
		req.pageSize = 100;
		req.programId = programInfo.programId;
		req.type = 1;
		ApiClient.request(ApiCommand.GET_PROGRAM_COMMENT, req, GetProgramCommentRsp.class,
				new CommentsCallback(LvbActivity.this));
	}

	/**
	 * Creates a new LoadingPopup on each call and covers the whole window with the connecting
	 * layout.
	 */
	private void showConnectingPopup() {
		connectingDialog = new LoadingPopup(this);
		View view = View.inflate(this, R.layout.pop_live_connecting, null);
		connectingDialog.showView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		connectingDialog.showAtLocation(Gravity.CENTER, 0, 0);
	}

	/**
	 * Clearing isConnectingShown first stops onResume from showing the popup again after the
	 * screen returns.
	 */
	void dismissConnectingPopup() {
		isConnectingShown = false;
		if (connectingDialog != null) {
			connectingDialog.dismiss();
		}
	}

	private Bitmap decodeImageUri(Uri selectedImage) {
		return ImageUtils.decodeUri(this, selectedImage);
	}

	/**
	 * The level passed in is the current one stored in the button tag, and the publisher gets the
	 * next lower one. Starting from 5, repeated taps give 4, 3, 2, 1, 0, then 5 again.
	 */
	private void setBeautyLevel(int level) {

		// step down one level, wrapping from 0 back to 5
		int blevel = level == 0 ? 5 : level - 1;
		LivePublisher.setSmoothSkinLevel(blevel);
		// Storing the new level in the tag is what lets the next click in onClick compute the
		// following step.
		beautyButton.setTag(blevel);
		switch (blevel) {
			case 0:
				beautyButton.setImageResource(R.drawable.ic_beautiful_off);
				break;

			case 1:
				beautyButton.setImageResource(R.drawable.ic_beautiful_1);
				break;
			case 2:
				beautyButton.setImageResource(R.drawable.ic_beautiful_2);
				break;
			case 3:
				beautyButton.setImageResource(R.drawable.ic_beautiful_3);
				break;
			case 4:
				beautyButton.setImageResource(R.drawable.ic_beautiful_4);
				break;
			case 5:
				beautyButton.setImageResource(R.drawable.ic_beautiful_5);
				break;

			default:
				break;
		}
	}

	/**
	 * Linear search of the program's products by id. If no product matches, currentProduct keeps
	 * its previous value and the widget is not touched.
	 */
	void showProductById(long pid) {

		List<ProductInfo> list = programInfo.productList;
		if (list != null && list.size() > 0) {
			for (ProductInfo productInfo : list) {
				if (productInfo.productId == pid) {
					currentProduct = productInfo;
					// The widget is created once and reused, so later product pushes only swap its
					// data.
					if (imProductWidget == null) {
						imProductWidget = new ImProductWidget(this);
						if (imProductContainer != null) {
							imProductContainer.addView(imProductWidget);
						}
					}

					imProductWidget.setProductInfo(productInfo);
					break;
				}
			}
		}


		// The container is revealed only while the overlay is visible; toggleOverlay brings it
		// back when the overlay returns.
		if (currentProduct != null && isOverlayVisible) {
			imProductContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores a chat line on the server. The time argument is not put into the request.
	 */
	private void sendComment(String content, long time) {
		// add to server
		SendProgramCommentReq req = new SendProgramCommentReq();
		req.content = content;
		req.programId = programInfo.programId;
		ApiClient.request(ApiCommand.SEND_PROGRAM_COMMENT, req, SendProgramCommentRsp.class,
				new SendCommentCallback(this));
	}



	/**
	 * Appends to the shared program list, which the popup and dialog show reversed so the new
	 * product comes first.
	 */
	void addProductToList(ProductInfo productInfo) {
		List<ProductInfo> list = programInfo.productList;
		list.add(productInfo);
	}

	/**
	 * isOpeningProduct is set before finish so that onDestroy keeps the living flag set and opens
	 * the pop-live window instead of clearing it. needShowOrder picks the order-confirm screen
	 * (product plus its user) over the product detail screen.
	 */
	void openProductPage(ProductInfo productInfo, boolean needShowOrder) {
		isOpeningProduct = true;
		finish();
		if (needShowOrder) {
			// 打开商品立即购买
			Intent intent = new Intent(this, OrderConfirmActivity.class);
			intent.putExtra("intent.extra.product", productInfo);
			intent.putExtra("intent.extra.user", productInfo.user);
			startActivity(intent);
		} else {

			Intent intent = new Intent(LvbActivity.this, ProductDetailV2Activity.class);
			intent.putExtra("intent.extra.product", productInfo);
			intent.putExtra("intent.extra.product", productInfo);
			startActivity(intent);


		}
	}



	/**
	 * The share title is the shareLvOrReplayTitle format filled with the host's user name, and the
	 * link carries the program id with type=3.
	 */
	private void shareProgram(ProgramInfo program) {
		String programTitle = program.title;
		String shareTitle = String.format(
				getResources().getString(R.string.shareLvOrReplayTitle),
				program.user.userName);

		// loadImageSync loads the thumbnail synchronously on the calling thread before the share
		// entity is built.
		ShareEntity shareEntity = new ShareEntity(
				getString(R.string.app_name),
				shareTitle,
				programTitle,
				"http://www.live-share.example/app/herald.html?id=" + program.programId
						+ "&type=3",
				program.coverPic,
				ImageLoader.getInstance().loadImageSync(
						"drawable://2130837922"),
				0);

		// The null is cast to ShareCallback to select that overload of ShareUtil.share.
		ShareUtil.share(LvbActivity.this, shareEntity,
				(ShareCallback) null);
	}

	/**
	 * Shows the user card inside slidingLayout, so it needs initOverlayViews to have created the
	 * panel first.
	 */
	private void showUserCard(UserInfo user) {
		StatService.trackCustomEvent(this, "a_lvb_user_head", "直播头像");
		UserCardDialog userDialog = new UserCardDialog(LvbActivity.this, user);
		userDialog.setSlidingPanel(slidingLayout);
		userDialog.setListener(new UserCardListener(this));
		slidingLayout.setContent(userDialog);
		slidingLayout.show();
	}

	/**
	 * Translates custom chat messages into handler codes: enter and exit both use 8, told apart by
	 * arg1 (1 for enter, 0 for exit).
	 */
	private void handleCustomerMsg(CustomerMsg customerMsg) {
		switch (customerMsg.getMsgType()) {
			case CustomerMsg.TYPE_ENTER_GROUP:
				Message msg = new Message();
				msg.what = 8;
				msg.obj = customerMsg;
				msg.arg1 = 1;
				uiHandler.sendMessage(msg);
				break;

			case CustomerMsg.TYPE_EXIT_GROUP:
				Message msg2 = new Message();
				msg2.what = 8;
				msg2.obj = customerMsg;
				msg2.arg1 = 0;
				// For an exit, arg2 carries the isCreator value parsed from the message data, so
				// the handler can tell whether the host left.
				ExitObj exitObj = JsonUtil.parse(customerMsg.getData(), ExitObj.class);
				msg2.arg2 = exitObj.isCreator;
				uiHandler.sendMessage(msg2);
				break;

			case CustomerMsg.TYPE_PRAISE:
				// The counter is incremented here, before the message is posted, and code 5 only
				// asks the UI to show the new value.
				praiseCount++;
				uiHandler.sendEmptyMessage(5);
				break;

			case CustomerMsg.TYPE_PRODUCT:
				Message msg3 = new Message();
				msg3.what = 9;
				ProductObj productObj = JsonUtil.parse(customerMsg.getData(),
						ProductObj.class);
				// The product id is boxed into obj for code 9, the same code onSuccess uses for
				// this device's own product pushes.
				msg3.obj = productObj.productId;
				uiHandler.sendMessage(msg3);
				break;

			case CustomerMsg.TYPE_FOLLOW:
				Message msg4 = new Message();
				msg4.what = 24;
				msg4.obj = customerMsg;
				uiHandler.sendMessage(msg4);
				break;
			default:
				break;
		}
	}


	/**
	 * When shown, vip 1 makes the icon visible, red for vipFrom 0 and blue for vipFrom 1; any
	 * other vipFrom leaves the icon visible with whatever image it had.
	 */
	private void updateVipIcon(boolean isShow) {
		if (isShow) {
			if (programInfo.user.vip == 1) {
				userVipIcon.setVisibility(View.VISIBLE);
				if (programInfo.user.vipFrom == 0) {
					userVipIcon.setImageResource(R.drawable.ic_v_small_red);
				} else if (programInfo.user.vipFrom == 1) {
					userVipIcon.setImageResource(R.drawable.ic_v_small_blue);
				}
			} else {
				userVipIcon.setVisibility(View.GONE);
			}
		} else {
			userVipIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查商品信息是否符合规则
	 */
	boolean checkProductForm() {

		boolean isOk = false;
		String title = productShowDialog.title.getEditableText().toString().trim();
		String price = productShowDialog.price.getEditableText().toString().trim();
		String stock = productShowDialog.stock.getEditableText().toString().trim();

		if (pickedImagePath == null) {
			getToastTip().show(R.string.err_product_pics_empty);
			return isOk;
		} else if (TextUtil.isBlank(title)) {
			getToastTip().show(R.string.err_product_title_empty);
			return isOk;
		} else if (TextUtil.isBlank(price) || TextUtil.toFloat(price) <= 0) {
			getToastTip().show(R.string.err_product_price_empty);
			return isOk;
		} else if (TextUtil.toFloat(price) > 50000) {
			getToastTip().show(R.string.err_product_price_max);
			return isOk;
		} else if (TextUtil.isBlank(stock) || TextUtil.toInt(stock) < 0) {
			getToastTip().show(R.string.err_product_stock_empty);
			return isOk;
		} else if (TextUtil.toFloat(stock) >= 50000) {
			getToastTip().show(R.string.err_product_stock_max);
			return isOk;
		}
		isOk = true;
		return isOk;
	}

	/**
	 * Marks the guide as seen on first use. The key is the view id joined with the device id, so
	 * the first call writes it and returns true and later calls return false. Calling it is
	 * therefore a one-time check per device and key.
	 */
	private boolean isFirstTimeGuide(String viewId) {
		GuidePrefs prefs = new GuidePrefs(this);
		String key = viewId + DeviceUtil.getDeviceId(this);
		if (!prefs.contains(key)) {
			prefs.put(key, true).commit();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Joins the program's IM group through enterGroup, with the result delivered to
	 * JoinChatGroupCallback.
	 */
	void joinChatGroup() {
		ImClient.getInstance().enterGroup(false, programInfo.groupId, new JoinChatGroupCallback(this));
	}

	/**
	 * Links an existing product to this program on the server; AddProductCallback receives the
	 * same ProductInfo to act on once the server replies.
	 */
	void addProductToProgram(ProductInfo productInfo) {

		AddProductToProgramReq req = new AddProductToProgramReq();
		req.productId = productInfo.productId;
		req.programId = programInfo.programId;
		ApiClient.request(ApiCommand.ADD_PRODUCT_TO_PROGRAM, req,
				AddProductToProgramRsp.class,
				new AddProductCallback(this, productInfo));

	}

	/**
	 * Skips the request when there is no program or its id is 0. The parameter shadows the field
	 * and is handed to ProgramInfoCallback.
	 */
	void requestProgramInfo(boolean isCreator) {

		if (programInfo != null && programInfo.programId != 0) {// 保护自己
			GetProgramInfoReq req = new GetProgramInfoReq();
			req.programId = programInfo.programId;
			ApiClient
					.request(ApiCommand.GET_PROGRAM_INFO, req, GetProgramInfoRsp.class,
							new ProgramInfoCallback(this, isCreator));
		}
	}

	void showVideoOverView() {
		AppLog.info("LVB", "showVideoOverView...");

		// Builds a new overlay only when none is currently showing, so repeated calls while it is
		// up do nothing.
		if (videoOverPopup == null || !videoOverPopup.isShowing()) {
			videoOverPopup = new PopupWindow(LvbActivity.this);
			videoOverPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			videoOverPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

			// Focusable so the overlay's EditText can receive keyboard input; with
			// SOFT_INPUT_ADJUST_RESIZE the layout resizes and ResizeRelativeLayout reports it.
			videoOverPopup.setFocusable(true);

			videoOverPopup.setOutsideTouchable(false);
			@SuppressLint("InflateParams")
			View view = View.inflate(LvbActivity.this, R.layout.lvb_video_over_layer,
					null);

			initOverlayViews(view);
			// The message list is wired only for online programs or for the creator; otherwise
			// msgList and msgAdapter stay null.
			if (programInfo.state == ProgramInfo.PROGRAM_STATE_ONLINE || isCreator) {
				initMsgList();
			}

			videoOverPopup.setContentView(view);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			videoOverPopup.setBackgroundDrawable(dw);
			videoOverPopup.setOnDismissListener(new VideoOverDismissListener(this));
			videoOverPopup.setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// The popup is anchored to the video view of the current role; if that view is null,
			// the error is logged and the popup is not shown.
			if (isCreator) {
				if (publishVideoView != null) {
					videoOverPopup.showAtLocation(publishVideoView,
							Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
				} else {
					AppLog.error("LVB","mVideoView2 is null!");
				}
			} else {
				if (playVideoView != null) {
					videoOverPopup.showAtLocation(playVideoView,
							Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
				} else {
					AppLog.error("LVB","mVideoView is null!");
				}
			}
			requestProgramComments();
		}
	}

	/**
	 * Binds every overlay view, sets role-specific visibility and starts the first-run guide. It
	 * assigns the fields that toggleOverlay, showOverlay and showInputKeyboardMode later use, so
	 * those must not run before it.
	 */
	private void initOverlayViews(View view) {// 视频覆盖界面view
		view.findViewById(R.id.lvb_topbar_close).setOnClickListener(this);

		popupRoot = (ResizeRelativeLayout) view.findViewById(R.id.popup_root);

		popupRoot.setOnResizeListener(new PopupLayoutListener(this));

		hostHeadView = (CircleImageView) view.findViewById(R.id.host_head);
		hostHeadView.setOnClickListener(this);


		userVipIcon = (ImageView) view.findViewById(R.id.user_vip);


		userHeadLayout = (RelativeLayout) view.findViewById(R.id.user_headpic);

		focusButton = (TextView) view.findViewById(R.id.live_focus);
		// A host whose isIntro is 1 gets no follow button.
		if (programInfo.user.isIntro == 1) {
			focusButton.setVisibility(View.GONE);
		}
		focusButton.setOnClickListener(this);

		liveInfoView = view.findViewById(R.id.live_info);

		// Only viewers load the host avatar; the creator's header views are hidden below.
		if ((!isCreator) && (programInfo != null) && (programInfo.user != null)) {
			String headPic = programInfo.user.headPic;
			ImageLoader.getInstance().displayImage(headPic + "?imageView2/1/w/200/h/200",
					hostHeadView, ImageOptions.avatar());
		}

		updateVipIcon(true);

		titleText = (TextView) view.findViewById(R.id.live_title);
		if (programInfo != null) {
			titleText.setText(programInfo.title);
		}


		labelText = (TextView) view.findViewById(R.id.live_label);
		timerText = (TextView) view.findViewById(R.id.lvb_timer);
		labelText.setText(R.string.program_state_live);
		timerText.setVisibility(View.VISIBLE);

		praiseText = (TextView) view.findViewById(R.id.text_view_live_praise);
		praiseText.setText(String.valueOf(praiseCount));

		playNumText = (TextView) view.findViewById(R.id.text_view_live_playNum);
		playNumText.setText(String.valueOf(playNum));


		onlineCountText = (TextView) view.findViewById(R.id.recycler_user_count);

		onlineUserList = (RecyclerView) view.findViewById(R.id.list_online_user);
		onlineUserList.setHasFixedSize(false);
		LinearLayoutManager llm2 = new LinearLayoutManager(this);
		llm2.setOrientation(LinearLayoutManager.HORIZONTAL);
		onlineUserList.setLayoutManager(llm2);
		onlineUserAdapter = new OnlineUserAdapter(this, new OnlineUserClickListener(this), new OnlineUserLongClickListener(this));
		onlineUserList.setAdapter(onlineUserAdapter);
		// The online user list and its count stay hidden here; showOverlay and toggleOverlay
		// reveal them once the adapter has items.
		onlineUserList.setVisibility(View.GONE);
		onlineCountText.setVisibility(View.GONE);

		imView = view.findViewById(R.id.lvb_im_view);
		imMsgListView = (PullToRefreshListView) view.findViewById(R.id.im_msg_items);
		msgInput = (EditText) view.findViewById(R.id.lvb_msg_input);
		imMsgListView.setRefreshListener(this);
		sendMsgText = (TextView) view.findViewById(R.id.lvb_send_msg);
		sendMsgText.setOnClickListener(this);

		showProductOne = (ImageView) view.findViewById(R.id.lvb_show_product_one);
		showProductOne.setOnClickListener(this);

		showProductTwo = (ImageView) view.findViewById(R.id.lvb_show_product_two);
		showProductTwo.setOnClickListener(this);

		showProductThree = (ImageView) view.findViewById(R.id.lvb_show_product_three);
		showProductThree.setOnClickListener(this);

		// 新人指导
		newcomerLayout = (FrameLayout) view.findViewById(R.id.lvb_newcomer);
		newcomerZbOne = (ImageView) view.findViewById(R.id.lvb_newcomer_zb_one);
		newcomerZbTwo = (ImageView) view.findViewById(R.id.lvb_newcomer_zb_two);
		newcomerZbThree = (ImageView) view.findViewById(R.id.lvb_newcomer_zb_three);
		newcomerGzOne = (ImageView) view.findViewById(R.id.lvb_newcomer_gz_one);

		newcomerNext = (ImageView) view.findViewById(R.id.lvb_newcomer_next);
		newcomerNext.setOnClickListener(this);
		newcomerFinish = (ImageView) view.findViewById(R.id.lvb_newcomer_finish);
		newcomerFinish.setOnClickListener(this);

		cameraButton = (ImageButton) view.findViewById(R.id.lvb_btn_camera);
		cameraButton.setOnClickListener(this);

		beautyButton = (ImageButton) view.findViewById(R.id.lvb_btn_beauty);
		// Starts at 5 to match setSmoothSkinLevel(5) in onCreate, so the first tap lowers the
		// level to 4.
		beautyButton.setTag(5);
		beautyButton.setOnClickListener(this);

		productButton = (ImageButton) view.findViewById(R.id.lvb_btn_product);
		productButton.setOnClickListener(this);

		// Marked visible here because the overlay is about to be shown; toggleOverlay flips this
		// flag on every call.
		isOverlayVisible = true;
		shareText = (TextView) view.findViewById(R.id.lvb_topbar_share);
		shareText.setOnClickListener(this);

		if (isCreator) {
			focusButton.setVisibility(View.GONE);
			userHeadLayout.setVisibility(View.GONE);
			hostHeadView.setVisibility(View.GONE);

			beautyButton.setVisibility(View.VISIBLE);
			cameraButton.setVisibility(View.VISIBLE);

			// Creator and viewer use different guide keys, so each role's guide is shown once per
			// device.
			if (isFirstTimeGuide("new.comer.zb")) {
				newcomerLayout.setVisibility(View.VISIBLE);
				newcomerZbOne.setVisibility(View.VISIBLE);
			}
		} else {

			if (isFirstTimeGuide("new.comer.zb.gz")) {
				newcomerLayout.setVisibility(View.VISIBLE);
				newcomerGzOne.setVisibility(View.VISIBLE);
			}
			beautyButton.setVisibility(View.GONE);
			cameraButton.setVisibility(View.GONE);

		}

		rightControlBar = (ViewGroup) view.findViewById(R.id.lvb_right_ctr_bar);
		// The first child of the right control bar becomes the point the praise bubbles rise from.
		firstRightButton = (ImageButton) rightControlBar.getChildAt(0);
		bubbleView = (BubbleView) view.findViewById(R.id.bubbleView);
		bubbleView.setOnClickListener(this);
		bubbleView.setOnTouchListener(new BubbleTouchListener(this));

		// Seven heart and star drawables make up the bubble pool handed to BubbleView.
		List<Drawable> drawables = new ArrayList<Drawable>();
		drawables.add(getResources().getDrawable(R.drawable.bule_heart));
		drawables.add(getResources().getDrawable(R.drawable.bule_star));
		drawables.add(getResources().getDrawable(R.drawable.green_heart));
		drawables.add(getResources().getDrawable(R.drawable.purple_heart));
		drawables.add(getResources().getDrawable(R.drawable.red_heart));
		drawables.add(getResources().getDrawable(R.drawable.yellow_heart));
		drawables.add(getResources().getDrawable(R.drawable.yellow_star));
		bubbleView.setDrawables(drawables);
		bubbleView.setAnchor(firstRightButton);


		if (isCreator) {

		}

		imProductContainer = (FrameLayout) view.findViewById(R.id.im_msg_product);
		imProductContainer.setOnClickListener(this);
		imPromptText = (TextView) view.findViewById(R.id.im_msg_prompt);
		// The panel is attached to the window's decor view so the user card covers the whole
		// screen, above the overlay.
		slidingLayout = new SlidingPanel(this, (ViewGroup) getWindow().getDecorView());
		slidingLayout.setSlidingListener(new SlidingListener(this));
	}

	/**
	 * Records that the product was shown at currentTime within the program, and
	 * SaveProductCallback handles the plain BaseResponse.
	 */
	void addProductToProgramRealtime(ProductInfo productInfo) {
		SaveProgramRTimeProductReq req = new SaveProgramRTimeProductReq();
		req.programId = programInfo.programId;
		req.productId = productInfo.productId;
		req.time = currentTime;
		ApiClient.request(ApiCommand.SAVE_PROGRAM_RTIME_PRODUCT, req, BaseResponse.class,
				new SaveProductCallback(LvbActivity.this));
	}

	void switchToInputMode() {
		showInputKeyboardMode();
	}

	/**
	 * Restores the overlay after keyboard input mode. It hides the chat list, shows the head views
	 * only for viewers and reveals the online list only when it has items.
	 */
	void showOverlay() {
		imMsgListView.setVisibility(View.GONE);
		rightControlBar.setVisibility(View.VISIBLE);

		if (!isCreator) {
			userHeadLayout.setVisibility(View.VISIBLE);
			hostHeadView.setVisibility(View.VISIBLE);
		} else {
			userHeadLayout.setVisibility(View.GONE);
			hostHeadView.setVisibility(View.GONE);
		}

		liveInfoView.setVisibility(View.VISIBLE);
		if (onlineUserAdapter.getItemCount() > 0) {
			onlineUserList.setVisibility(View.VISIBLE);
			onlineCountText.setVisibility(View.VISIBLE);

		} else {
			onlineUserList.setVisibility(View.GONE);
			onlineCountText.setVisibility(View.GONE);

		}

		if (lowPlayNumFlag < 10) {
			imProductContainer.setVisibility(View.VISIBLE);
		}
		imPromptText.setVisibility(View.VISIBLE);
		showProductOne.setVisibility(View.VISIBLE);
		showProductTwo.setVisibility(View.VISIBLE);
		showProductThree.setVisibility(View.VISIBLE);

		// Code 13 is posted 100 ms later, after the visibility changes above.
		uiHandler.sendEmptyMessageDelayed(13, 100L);
	}


	/**
	 * A fresh list is shared with the adapter, so anything added to msgList shows up once the
	 * adapter is notified.
	 */
	private void initMsgList() {
		msgList = new ArrayList<TextMsg>();
		msgAdapter = new MsgAdapter(this, msgList);
		imMsgListView.setAdapter(msgAdapter);
		imMsgListView.setOnTouchListener(new MsgListTouchListener(this));
		imMsgListView.setOnPullEventListener(new MsgListRefreshListener(this));
	}

	/**
	 * A viewer first broadcasts an enter message with its user id, name, icon and the current play
	 * and praise counts. Then both roles tell the server, with isAnchor 1 for the creator and 0
	 * otherwise.
	 */
	void enterLiveProgram() {
		if (!isCreator) {

			ImClient.getInstance().sendEnterMsg(AppImp.getApp().getAS().getUserId(),
					AppImp.getApp().getUS().getUserName(),
					AppImp.getApp().getUS().getIconUrl(),
					playNum, praiseCount);
		}

		EnterLiveProgramReq req = new EnterLiveProgramReq();
		req.programId = programInfo.programId;
		req.isAnchor = isCreator ? 1 : 0;
		ApiClient.request(ApiCommand.ENTER_LIVE_PROGRAM, req, EnterLiveProgramRsp.class,
				new EnterLiveCallback(this));

	}

	/**
	 * Fetches only the first page of 30 online users.
	 */
	void requestOnlineUsers() {
		GetProgramOnlineUserReq userReq = new GetProgramOnlineUserReq();
		userReq.programId = programInfo.programId;
		userReq.pageNum = 1;
		userReq.pageSize = 30;

		ApiClient.request(ApiCommand.GET_PROGRAM_ONLINE_USER, userReq,
				GetProgramOnlineUserRsp.class,
				new OnlineUsersCallback(this));
	}

	/**
	 * Uses the application context because this runs from onDestroy while the activity is
	 * finishing.
	 */
	private void showPopLive() {
		PopLiveHelper.show(getApplicationContext(), programInfo);
	}

	/**
	 * Sends a follow (type 1) request for the host; FollowCallback handles the reply.
	 */
	private void followHost() {
		ChangeFollowUserReq req2 = new ChangeFollowUserReq();
		req2.targetUserId = programInfo.user.userId;
		req2.type = 1;
		ApiClient.request(ApiCommand.CHANGE_FOLLOW_USER, req2,
				ChangeFollowUserRsp.class,
				new FollowCallback(this));
	}

	/**
	 * Logs in to the chat room and joins the group first if not logged in yet. It then focuses the
	 * input, opens the keyboard and hides everything else in the overlay. showOverlay reverses
	 * these changes.
	 */
	private void showInputKeyboardMode() {

		if (!ImChatRoomManager.getInstance().isLoggedIn()) {
			ImChatRoomManager.getInstance().login();
			ImClient.getInstance().joinGroup(programInfo.groupId);
		}

		msgInput.requestFocus();
		rightControlBar.setVisibility(View.GONE);
		showKeyboard(msgInput);

		if (!isCreator) {
			userHeadLayout.setVisibility(View.GONE);
			hostHeadView.setVisibility(View.GONE);
		}

		liveInfoView.setVisibility(View.GONE);
		onlineUserList.setVisibility(View.GONE);
		onlineCountText.setVisibility(View.GONE);

		imProductContainer.setVisibility(View.GONE);
		imPromptText.setVisibility(View.GONE);
		showProductOne.setVisibility(View.GONE);
		showProductTwo.setVisibility(View.GONE);
		showProductThree.setVisibility(View.GONE);
	}

	/**
	 * Builds a new dialog only when none is showing. The creator gets end-live buttons and cancel
	 * handling, a viewer gets leave buttons, and each choice goes to its own listener class.
	 */
	void showExitDialog() {
		if (confirmDialog == null || !confirmDialog.isShowing()) {
			confirmDialog = new CommonDialog(this);
			if (isCreator) {
				if (onlineCount <= 0) {
					confirmDialog.setTitleRes(R.string.close_live_message_0);
				} else {
					confirmDialog.setMessage(getString(
							R.string.close_live_message, onlineCount));
				}
				confirmDialog.setPositiveButtonRes(R.string.close_live_yes,
						new EndLiveYesListener(this));
				confirmDialog.setNegativeButtonRes(R.string.close_live_no,
						new EndLiveNoListener(this));
				confirmDialog.getDialog().setOnCancelListener(new EndLiveCancelListener(this));

			} else {

				confirmDialog.setMessage(getString(
						R.string.exit_live_message));
				confirmDialog.setPositiveButtonRes(R.string.exit_live_yes, new ExitYesListener(this));
				confirmDialog.setNegativeButtonRes(R.string.exit_live_no, new ExitNoListener(this));
				confirmDialog.getDialog().setOnCancelListener(new ExitCancelListener(this));
			}
			confirmDialog.show();
		}
	}

	/**
	 * Announces the exit to the group, tells the server (isAnchor 1 for the creator), then
	 * finishes. The creator goes through finishWithResult so the product summary is shown, and the
	 * data center is notified last.
	 */
	void exitLiveProgram() {

		ImClient.getInstance().sendExitMsg(
				AppImp.getApp().getAS().getUserId(),
				AppImp.getApp().getUS().getUserName(),
				isCreator ? 1 : 0);

		// send to server..
		ExitLiveProgramReq req = new ExitLiveProgramReq();
		req.programId = programInfo.programId;
		req.isAnchor = isCreator ? 1 : 0;
		ApiClient.request(ApiCommand.EXIT_LIVE_PROGRAM, req,
				ExitLiveProgramRsp.class,
				new ExitLiveCallback(this));

		if (isCreator) {
			finishWithResult();
		} else {
			finish();
		}

		AppImp.getApp().getDataCenter()
				.notifyChange(2, true);
	}

	/**
	 * Copies the live counters back into programInfo before handing it to ProductListUtil, so the
	 * summary shows final praise and play counts.
	 */
	void finishWithResult() {
		programInfo.praiseNum = praiseCount;
		programInfo.playNum = playNum;
		ProductListUtil.show(this, isCreator, currentTime, programInfo, true);
		finish();
	}

	/**
	 * The local count and label are updated before any network call so the tap shows at once. The
	 * praise is then broadcast to the group and sent to the server when a program is set.
	 */
	void sendPraise() {
		praiseCount++;
		refreshPraiseAndPlay();
		ImClient.getInstance().sendPraiseMsg(
				AppImp.getApp().getAS().getUserId(),
				AppImp.getApp().getUS().getUserName(),
				1);
		if (programInfo != null) {
			SendProgramPraiseReq praiseReq = new SendProgramPraiseReq();
			praiseReq.programId = programInfo.programId;
			praiseReq.programType = ProgramInfo.PROGRAM_TYPE_PUSH_LVB;
			praiseReq.praise = 1;
			ApiClient.request(ApiCommand.SEND_PROGRAM_PRAISE, praiseReq,
					SendProgramPraiseRsp.class,
					new PraiseCallback(this));
		}
	}

	/**
	 * Request code 17 is matched in onActivityResult. A missing album activity is ignored, so
	 * nothing is picked.
	 */
	void openImageAlbum() {
		try {
			Intent pickImageIntent = new Intent(this, ImageAlbumActivity.class);
			startActivityForResult(pickImageIntent,
					17);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Shows the picked image in a full-screen confirm dialog; touches outside do not close it.
	 */
	void showCaptureConfirm() {

		sureScreenCaptureDialog = new SureScreenCaptureDialog(this);
		if (screenCaptureBitmap != null) {
			sureScreenCaptureDialog.image
					.setImageBitmap(screenCaptureBitmap);
		}

		sureScreenCaptureDialog.back.setOnClickListener(new CaptureConfirmCancelListener(this));
		sureScreenCaptureDialog.sure.setOnClickListener(new CaptureConfirmOkListener(this));

		// 全屏
		Window win = sureScreenCaptureDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		Display d = getWindowManager().getDefaultDisplay();
		// Display.getWidth and getHeight give the whole display size, which makes the dialog
		// window full screen.
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		win.setAttributes(lp);

		sureScreenCaptureDialog.setCanceledOnTouchOutside(false);
		sureScreenCaptureDialog.show();
	}



	/**
	 * Wires the four capture-dialog buttons to their listeners and shows the dialog full screen.
	 */
	void showCaptureDialog() {
		screenCaptureDialog = new ScreenCaptureDialog(this);
		screenCaptureDialog.capture.setOnClickListener(new CaptureStartListener(this));
		screenCaptureDialog.close.setOnClickListener(new CaptureCancelListener(this));
		screenCaptureDialog.album.setOnClickListener(new CaptureRecordListener(this));
		screenCaptureDialog.camera.setOnClickListener(new CaptureStopListener(this));

		//全屏
		Window win = screenCaptureDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		Display d = getWindowManager().getDefaultDisplay();
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		win.setAttributes(lp);

		screenCaptureDialog.setCanceledOnTouchOutside(false);
		screenCaptureDialog.show();
	}

	/**
	 * Resets the picked image and pictures so a new product starts empty, then flips the overlay
	 * out of the way. The creator's dialog gets a reversed copy of the products, newest first.
	 */
	void showProductDialog() {
		pickedPictures.clear();
		pickedImagePath = null;
		toggleOverlay();

		List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
		productInfos.clear();
		productInfos.addAll(programInfo.productList);
		Collections.reverse(productInfos);
		productShowDialog = new LvbProductShowDialog(this,productInfos,programInfo.programId,false);

		productShowDialog.close.setOnClickListener(new ProductDialogCloseListener(this));
		productShowDialog.gridView.setOnItemClickListener(new ProductDialogItemListener(this,productInfos));
		productShowDialog.mSaleGridView.setOnItemClickListener(new ProductDialogPictureListener(this));
		productShowDialog.image.setOnClickListener(new ProductDialogAddPictureListener(this));
		productShowDialog.mButtonOne.setOnClickListener(new ProductDialogSubmitListener(this));
		productShowDialog.mButtonTwo.setOnClickListener(new ProductDialogCancelListener(this));

		productShowDialog.setCanceledOnTouchOutside(false);
		productShowDialog.show();
	}

	void uploadProductPicture() {
		getProgressTip().show("正在上架商品");
		String filepath = pickedImagePath;
		AppLog.info("LVB", pickedImagePath + "上传的照片");
		if (filepath.startsWith("http://")) {
			String[] ts = filepath.split("/");
			onUpLoadSuccess(ts[ts.length - 1]);// /用最后的字符串
		} else {
			// Otherwise the file is uploaded, and the result comes back through onUpLoadSuccess or
			// onUploadFailed.
			ImageUploader.upload(filepath, 2, this);
		}

	}

	/**
	 * Relies on checkProductForm having passed: parseInt throws NumberFormatException for stock
	 * text that is not a whole number. The market price is fixed at "0", and the pictures come
	 * from pickedPictures.
	 */
	void submitNewProduct() {

		String title = productShowDialog.title.getEditableText().toString().trim();
		String price = productShowDialog.price.getEditableText().toString().trim();
		int count = Integer.parseInt(productShowDialog.stock.getEditableText().toString().trim());
		AddProductReq req = new AddProductReq();
		req.title = title;
		req.marketPrice = "0";
		req.price = price;
		req.stock = count;
		req.pictures = new ArrayList<String>();
		req.pictures.addAll(this.pickedPictures);
		ApiClient.request(ApiCommand.ADD_PRODUCT, req, AddProductRsp.class,
				new SubmitProductCallback(this));
	}

	/**
	 * Creators get the add-product dialog and viewers get the read-only product popup; both paths
	 * are tracked with the same event.
	 */
	private void onProductButtonClick() {

		StatService.trackCustomEvent(this, "a_lvb_product_list", "直播商品列表");
		if (isCreator) {
			showProductDialog();
		} else {
			showProductListPopup();
		}
	}

	/**
	 * Flips isOverlayVisible and hides or shows the overlay views as a group. On showing, the
	 * online list needs items, the product container needs lowPlayNumFlag below 10, and the camera
	 * and beauty buttons or the host head views depend on the role.
	 */
	void toggleOverlay() {
		if (isOverlayVisible) {
			isOverlayVisible = false;
			updateVipIcon(isOverlayVisible);
			imView.setVisibility(View.GONE);
			userHeadLayout.setVisibility(View.GONE);
			hostHeadView.setVisibility(View.GONE);
			liveInfoView.setVisibility(View.GONE);
			imMsgListView.setVisibility(View.GONE);

			beautyButton.setVisibility(View.GONE);
			productButton.setVisibility(View.GONE);
			cameraButton.setVisibility(View.GONE);
			shareText.setVisibility(View.GONE);

			onlineUserList.setVisibility(View.GONE);
			onlineCountText.setVisibility(View.GONE);

			imProductContainer.setVisibility(View.GONE);
			imPromptText.setVisibility(View.GONE);
			showProductOne.setVisibility(View.GONE);
			showProductTwo.setVisibility(View.GONE);
			showProductThree.setVisibility(View.GONE);
		} else {
			isOverlayVisible = true;
			updateVipIcon(isOverlayVisible);
			imView.setVisibility(View.VISIBLE);
			liveInfoView.setVisibility(View.VISIBLE);
			imMsgListView.setVisibility(View.VISIBLE);
			productButton.setVisibility(View.VISIBLE);

			shareText.setVisibility(View.VISIBLE);

			if (onlineUserAdapter.getItemCount() > 0) {
				onlineUserList.setVisibility(View.VISIBLE);
				onlineCountText.setVisibility(View.VISIBLE);
			} else {
				onlineUserList.setVisibility(View.GONE);
				onlineCountText.setVisibility(View.GONE);
			}

			if (lowPlayNumFlag < 10) {
				imProductContainer.setVisibility(View.VISIBLE);
			}
			imPromptText.setVisibility(View.VISIBLE);
			showProductOne.setVisibility(View.VISIBLE);
			showProductTwo.setVisibility(View.VISIBLE);
			showProductThree.setVisibility(View.VISIBLE);

			if (isCreator) {
				cameraButton.setVisibility(View.VISIBLE);
				beautyButton.setVisibility(View.VISIBLE);
			} else {
				userHeadLayout.setVisibility(View.VISIBLE);
				hostHeadView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Requires login, and isLogin handles the not-logged-in case. Blank text is dropped.
	 */
	private void sendMsg() {
		if (!isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
			return;
		}

		String text = msgInput.getText().toString();
		if (text == null
				|| text.trim().isEmpty()) {
			return;
		}
		// The input is cleared before the background send. The IM message then goes out on the
		// shared thread pool, while the server copy is sent from this thread.
		msgInput.setText("");
		AppImp.getApp().getThreadPoolExecutor()
				.execute(new SendMsgRunnable(this, text));
		hideKeyboard(msgInput);
		sendComment(text, currentTime);
	}

	/**
	 * Viewer-only. For each showcase id in order, it finds the matching product, makes it
	 * currentProduct and fills the slot for that index when the product has at least one picture.
	 */
	void refreshNewcomerProducts() {

		if (isCreator) {
			return;
		}

		List<ProductInfo> list = programInfo.productList;
		if (list == null || list.size() <= 0) {
			return;
		}
		for (int j = 0; j < showcaseProductIds.size(); j++) {
			for (ProductInfo product : list) {
				if (product.productId == showcaseProductIds.get(j)) {
					// Any matched product becomes currentProduct, with or without pictures, so
					// after the loop it is the last matched id. Ids beyond index 2 update only
					// currentProduct.
					currentProduct = product;
					if (j == 0 && product.pictures != null
							&& product.pictures.size() > 0) {
						showProductThree.setTag(product);
						showProductThree.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								product.pictures.get(0) + ImageConst.THUMB_SUFFIX,
								showProductThree, ImageOptions.product());
					}

					if (j == 1 && product.pictures != null
							&& product.pictures.size() > 0) {
						showProductTwo.setVisibility(View.VISIBLE);
						showProductTwo.setTag(product);
						ImageLoader.getInstance().displayImage(
								product.pictures.get(0) + ImageConst.THUMB_SUFFIX,
								showProductTwo, ImageOptions.product());
					}

					if (j == 2 && product.pictures != null
							&& product.pictures.size() > 0) {
						showProductOne.setTag(product);
						showProductOne.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								product.pictures.get(0) + ImageConst.THUMB_SUFFIX,
								showProductOne, ImageOptions.product());
					}

					break;
				}
			}
		}
	}

	/**
	 * Opens the detail page of currentProduct; with none set, only the viewer event is tracked.
	 */
	private void showShowcaseProduct() {

		if (!isCreator) {
			StatService.trackCustomEvent(this, "a_lvb_product_show", "直播-展示的商品");
		}

		if (currentProduct != null) {
			openProductPage(currentProduct, false);
		}
	}

	/**
	 * Returns true only when it actually hid the keyboard. It then sets the window's soft-input
	 * mode to hidden, so a second call returns false until that mode changes.
	 */
	public boolean hideMsgIputKeyboard() {

		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 17:
				if (resultCode == RESULT_OK) {
					// The album returns the chosen path under "pick_result"; without it nothing
					// changes.
					String path = data.getStringExtra("pick_result");
					if (path != null) {
						pickedImagePath = path;
						AppLog.info("LVB",pickedImagePath + "选择的照片");
						screenCaptureBitmap = decodeImageUri(
								Uri.parse("file://" + pickedImagePath));

						// Moving to the confirm step needs a decoded bitmap and both the capture
						// and product dialogs; otherwise the path is kept but no dialog changes.
						// An existing confirm dialog is reused and given the new image.
						if (screenCaptureBitmap != null  && screenCaptureDialog != null && productShowDialog != null ) {
							screenCaptureDialog.dismiss();
							if (sureScreenCaptureDialog != null) {
								sureScreenCaptureDialog.show();
								sureScreenCaptureDialog.image.setImageBitmap(screenCaptureBitmap);
							} else {
								showCaptureConfirm();
							}
						}

					}
				}

		}
	}

	/**
	 * Dispatches overlay clicks by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.host_head:
				showUserCard(programInfo.user);
				break;

			case R.id.im_msg_product:
				if (!isCreator) {
					showShowcaseProduct();
				}
				break;

			case R.id.lvb_send_msg:
				sendMsg();
				break;

			case R.id.lvb_btn_product:
				onProductButtonClick();
				break;

			case R.id.lvb_btn_camera:
				LivePublisher.switchCamera();
				break;

			case R.id.lvb_btn_beauty:
				// The tag was set as an int in initOverlayViews and setBeautyLevel, which is what
				// the cast here relies on.
				setBeautyLevel((int) beautyButton.getTag());
				break;

			case R.id.lvb_show_product_one:
			case R.id.lvb_show_product_two:
			case R.id.lvb_show_product_three:
				// The tags were set to ProductInfo objects by refreshNewcomerProducts.
				openProductPage((ProductInfo) view.getTag(), false);
				break;

			case R.id.live_focus:

				followHost();

				break;

			case R.id.lvb_topbar_close:

				if (videoOverPopup != null) {
					videoOverPopup.dismiss();
				}
				break;

			case R.id.lvb_topbar_share:

				shareProgram(programInfo);
				break;

			case R.id.lvb_newcomer_next:
				// The creator's guide has three pages: ONE shows page two, and TWO shows page
				// three and swaps next for finish.
				if (isCreator) {
					if (newcomerStep == "ONE") {
						newcomerZbOne.setVisibility(View.GONE);
						newcomerZbTwo.setVisibility(View.VISIBLE);
						newcomerStep = "TWO";
					} else if (newcomerStep == "TWO") {
						newcomerZbTwo.setVisibility(View.GONE);
						newcomerZbThree.setVisibility(View.VISIBLE);
						newcomerNext.setVisibility(View.GONE);
						newcomerFinish.setVisibility(View.VISIBLE);
					}
				} else {
					// A viewer's guide has one page before the final one, so ONE goes straight to
					// newcomerZbThree and the finish button.
					if (newcomerStep == "ONE") {
						newcomerGzOne.setVisibility(View.GONE);
						newcomerZbThree.setVisibility(View.VISIBLE);
						newcomerNext.setVisibility(View.GONE);
						newcomerFinish.setVisibility(View.VISIBLE);
						newcomerStep = "TWO";
					}
				}

				break;
			case R.id.lvb_newcomer_finish:
				newcomerLayout.setVisibility(View.GONE);

				newcomerFinish.setVisibility(View.GONE);
				newcomerZbThree.setVisibility(View.GONE);

				// Resetting to "ONE" lets the guide start from the beginning if it is shown again.
				newcomerStep = "ONE";
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes any pop-live window before this screen takes over playback.
		PopLiveHelper.close(this);
		gestureDetector = new GestureDetector(this, gestureListener);
		screenSize = ScreenUtil.getScreenSize(getApplicationContext());

		ScreenUtil.applyWindowFlags(getApplicationContext());
		// The living flag stays set for the life of this screen; onDestroy clears it unless a
		// product page is being opened.
		AppFlags.get().setFlag("intent.extra.living", true);

		// getExtras must not be null; KEY_PROGRAM and KEY_CREATER are required.
		isCreator = getIntent().getExtras().getBoolean(KEY_CREATER, false);
		programInfo = (ProgramInfo) getIntent().getExtras().getParcelable(KEY_PROGRAM);

		isContinue = getIntent().getExtras().getBoolean(KEY_IS_CONTINUE);

		if (isCreator) {
			setContentView(R.layout.activity_lvb, false);
			publishVideoView = (GLSurfaceView) findViewById(R.id.lvb_video_view);
			countDownImage = (ImageView) findViewById(R.id.count_down);
			appBase = (MZAppBase) getApplication();
			// Only the creator calls finishCLVBActivities on the application before publishing.
			appBase.finishCLVBActivities();
		} else {
			setContentView(R.layout.activity_lvb2, false);
			playVideoView = (SurfaceView) findViewById(R.id.lvb_video_view);
		}


		displayMetrics = getResources().getDisplayMetrics();

		// Chat callbacks are registered only for online programs or the creator. A viewer connects
		// to the chat room first if not logged in, otherwise joins the group directly.
		if (programInfo.state == ProgramInfo.PROGRAM_STATE_ONLINE || isCreator) {
			ImClient.getInstance().addCallback(this);
			ImClient.getInstance().addMessageListener(this);

			if (!isCreator) {
				if (!ImChatRoomManager.getInstance().isLoggedIn()) {
					ImChatRoomManager.getInstance().connect(new ChatInitCallback(LvbActivity.this));

				} else {
					ImClient.getInstance().joinGroup(programInfo.groupId);
				}
			}
		}

		// Daemon timers do not keep the process alive; clock and product polling start immediately
		// with a one-second period.
		uiTimer = new Timer(true);

		clockTimer = new Timer(true);
		clockTimer.schedule(clockTask, 0, 1000);

		pollTimer = new Timer(true);
		pollTimer.schedule(productPollTask, 0, 1000);

		final PowerManager pm = (PowerManager) getSystemService(
				Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");

		// init input method
		inputMethodManager = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		liveStats = new LiveStats();

		if (isCreator) {

			secondUiTimer = new Timer(true);
			thirdUiTimer = new Timer(true);
			fourthTimer = new Timer(true);
			pushUrl = getIntent().getExtras().getString(KEY_PUSH_URL);
			praiseCount = 0;
			playNum = 0;
			currentTime = 0;
			LivePublisher.init(this);
			LivePublisher.setDelegate(new LivePublisherDelegate(this));
			// Audio is configured with 32000 and 1 before video, and preview starts only after
			// every parameter is set.
			LivePublisher.setAudioParam(32000, 1);

			VideoParam videoProfile = AppConfig.videoProfile;
			// videoProfile.kps is multiplied by 1000 before it is passed, so 800 becomes 800000.
			LivePublisher.setVideoParam(videoProfile.width, videoProfile.height,
					videoProfile.fps, videoProfile.kps * 1000, 2);
			LivePublisher.setDenoiseEnable(true);
			LivePublisher.startPreview(publishVideoView, 1, true);
			// Matches the beauty button's initial tag of 5.
			LivePublisher.setSmoothSkinLevel(5);
			// BroadcastTask first runs one second after start, then every second.
			secondTimer.schedule(new BroadcastTask(this), 1000, 1000);

		} else {

			playTimer = new Timer(true);

			reconnectTimer = new Timer(true);
			pushUrl = null;
			praiseCount = programInfo.praiseNum;
			playNum = programInfo.playNum;
			LivePlayer.init(this);
			LivePlayer.setDelegate(new LivePlayerDelegate(this));
			LivePlayer.setUIVIew(playVideoView);

			// Without a video or a play URL, onCreate returns here, so enterLiveProgram and the
			// login receiver registration below are skipped.
			if (programInfo.videoList == null || programInfo.videoList.size() == 0) {
				AppLog.error("LVB", "play url is null");
				return;
			}
			// A viewer's clock starts from the first video's vDuration, truncated to an int.
			currentTime = (int) programInfo.videoList.get(0).vDuration;
			final String playUrl = programInfo.videoList.get(0).playUrl;
			if (playUrl == null || playUrl.isEmpty()) {
				AppLog.error("LVB", "play url is null");
				return;
			}
			LivePlayer.setBufferTime(1000);
			LivePlayer.startPlay(playUrl);
			if (AppConfig.debugMode) {
				AppLog.info("LVB", playUrl);
			}

			if (playVideoView != null) {
				int netType = NetworkUtil.getNetworkType(this);
				// Any network type other than 1 marks the connection as poor, and the receiver
				// tracks later connectivity changes.
				if (netType != 1) {
					isNetworkPoor = true;
				}

				IntentFilter intentFilter = new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION);
				networkChangeReceiver = new NetworkChangeReceiver(LvbActivity.this);
				registerReceiver(networkChangeReceiver, intentFilter);
			}

			// Code 1 is queued once playback has been started.
			uiHandler.obtainMessage(1).sendToTarget();

		}

		if (!isCreator) {
			enterLiveProgram();
		}

		// Listens for the login-success broadcast so the screen can react once a user logs in from
		// here.
		registerReceiver(loginSuccessReceiver,
				new IntentFilter("intent.receiver.login.success"));
	}

	/**
	 * Releases everything onCreate set up: role timers, shared timers, the wake lock, the overlay
	 * and the media engine. It then clears the living flag, unless a product page is opening, and
	 * detaches from receivers and ImClient before calling super.
	 */
	@Override
	protected void onDestroy() {
		if (isCreator) {
			if (secondUiTimer != null) {
				secondUiTimer.cancel();
			}
			if (thirdUiTimer != null) {
				thirdUiTimer.cancel();
			}

			if (fourthTimer != null) {
				fourthTimer.cancel();
			}
		} else {
			if (playTimer != null) {
				playTimer.cancel();
			}
			if (reconnectTimer != null) {
				reconnectTimer.cancel();
			}
		}

		// These timers exist for both roles. Role-specific timers are cancelled above.
		secondTimer.cancel();
		uiTimer.cancel();
		clockTimer.cancel();
		pollTimer.cancel();

		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (videoOverPopup != null) {
			videoOverPopup.dismiss();
		}

		if (isCreator) {
			LivePublisher.stopPreview();
			LivePublisher.stopPublish();
		} else {
			LivePlayer.stopPlay();
		}

		AppFlags.get().setFlag("intent.extra.living", false);
		// When leaving for a product page, the living flag is set again and the pop-live window
		// keeps the stream on screen.
		if (isOpeningProduct){
			AppFlags.get().setFlag("intent.extra.living", true);
			isOpeningProduct = false;
			showPopLive();
		}

		if (networkChangeReceiver != null) {
			unregisterReceiver(networkChangeReceiver);
		}

		if (loginSuccessReceiver != null) {
			try {
				unregisterReceiver(loginSuccessReceiver);
			} catch (IllegalArgumentException e) {
				// not registered when onCreate returned early without a play url
			}
		}
		// The shared chat room lets go of this screen, added as its callback and listener in
		// onCreate.
		ImClient.getInstance().addCallback(null);
		ImClient.getInstance().addMessageListener(null);

		super.onDestroy();
	}

	/**
	 * Only maps the failed operation to a label and logs it; no state changes.
	 */
	@Override
	public void onError(int code, int error, String response) {
		String type = null;
		switch (code) {
			case IImCallback.TYPE_CREATE_GROUP:
				type = "create group";
				break;
			case IImCallback.TYPE_JOIN_GROUP:
				type = "join group";
				break;
			case IImCallback.TYPE_SEND_MSG:
				type = "send msg";
				break;
			case IImCallback.TYPE_EXIT_GROUP:
				type = "exit group";
				break;
			case IImCallback.TYPE_DELETE_GROUP:
				type = "delete group";
				break;

			default:
				break;
		}
		AppLog.debug("LVB", "chatRoom error: " + type);
	}

	/**
	 * Text messages (type 1) go to the UI as code 7 and custom messages (type 2) are decoded by
	 * handleCustomerMsg. Returning false leaves the messages to any other listener.
	 */
	@Override
	public boolean onNewMessages(List<BaseMessage> messages) {
		for (BaseMessage message : messages) {
			switch (message.getType()) {

				case 1:
					Message msg = new Message();
					msg.what = 7;
					msg.obj = message;
					uiHandler.sendMessage(msg);
					break;

				case 2:
					handleCustomerMsg((CustomerMsg) message);
					break;
				default:
				break;
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		// Hides the user card panel so it is not left open when the screen comes back.
		super.onPause();
		if (slidingLayout != null) {
			slidingLayout.hide();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase view) {

		// Pull-to-refresh reloads the page held in pageNum.
		requestProgramComments();
	}

	@Override
	protected void onResume() {
		// A viewer restarts playback on every resume, stopping and starting the same URL, and that
		// includes the first resume right after onCreate started it.
		if (!isCreator && programInfo != null && programInfo.videoList != null && programInfo.videoList.size() > 0) {
			final String playUrl = programInfo.videoList.get(0).playUrl;
			if (playUrl == null || playUrl.isEmpty()) {
				AppLog.error("LVB", "play url is null");
				super.onResume();
				return;
			}
			AppLog.error("sos","----onResume");
			LivePlayer.stopPlay();
			LivePlayer.startPlay(playUrl);
		}
		// Shows the connecting popup again if it was up when the screen left.
		if (isConnectingShown && !isCreator) {
			showConnectingPopup();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLog.error("sos","----onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onSuccess(int code, Object obj) {
		String type = null;
		switch (code) {
			case IImCallback.TYPE_CREATE_GROUP:
				type = "create group";
				break;
			case IImCallback.TYPE_JOIN_GROUP:
				type = "join group";
				break;
			case IImCallback.TYPE_SEND_MSG:

				// This device's own text messages come back here and are posted as code 7, the
				// code used for received text, so they appear in the chat list too.
				if (((BaseMessage) obj).getType() == 1) {
					Message msg = new Message();
					msg.what = 7;
					msg.obj = (BaseMessage) obj;
					uiHandler.sendMessage(msg);

					type = "send msg";
				} else if (((BaseMessage) obj).getType() == 2) {

					if (obj instanceof CustomerMsg) {
						CustomerMsg customerMsg = (CustomerMsg) obj;
						// Our own custom messages other than product pushes return here,
						// before the debug log. A pushed product is shown locally the same way as
						// one received from others.
						if (customerMsg.getMsgType() != CustomerMsg.TYPE_PRODUCT) {
							return;
						}

						// A product push sent from this device is posted as code 9 with its id, as
						// in handleCustomerMsg.
						Message msg = new Message();
						msg.what = 9;
						ProductObj productObj = JsonUtil.parse(customerMsg.getData(),
								ProductObj.class);
						msg.obj = productObj.productId;
						uiHandler.sendMessage(msg);
					}
				}
				type = "send msg";

				break;
			case IImCallback.TYPE_EXIT_GROUP:
				type = "exit group";
				break;
			case IImCallback.TYPE_DELETE_GROUP:
				type = "delete group";
				break;

			default:
				break;
		}
		AppLog.debug("LVB", "chatRoom success: " + type);
	}

	@Override
	public void onUpLoadSuccess(String url) {
		// Posts the uploaded name or URL as code 19. This may run on the uploader's thread or
		// directly from uploadProductPicture for http paths, and the handler takes it from there.
		Message m = new Message();
		m.what = 19;
		m.obj = url;
		uiHandler.sendMessage(m);
	}

	@Override
	public void onUploadProgress(double progress) {

	}

	@Override
	public void onUploadFailed(int code, String msg) {
		// Shows a failure toast; the error code and message are not used.
		getToastTip().showText("上传失败");
	}
}
