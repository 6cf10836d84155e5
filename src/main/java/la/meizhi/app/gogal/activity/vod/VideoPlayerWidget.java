/*
 * Wraps a VideoView in a layout with a control bar and a buffering indicator. The bar holds a
 * play/pause button, a full-screen button, a 0–1000 progress bar marked with product points, and a
 * time label. A main-thread Handler drives the bar: one message refreshes position, buffer and
 * clock about once per second of playback while the bar is shown, and another hides the bar after
 * a timeout. The MediaPlayer callbacks toggle the buffering indicator, fit the video into the
 * widget and report completion. Each time the clock text changes, the product point at the current
 * second goes to a listener, and touching a point opens a popup that can jump playback to that
 * product. Once destroy() has nulled the Handler, showController() returns at once.
 */
package la.meizhi.app.gogal.activity.vod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Method;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramRTimeProductInfo;
import la.meizhi.app.ui.widget.LoadingWidget;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.TimeFormatUtils;

/**
 * Implements the four MediaPlayer callbacks itself; initControllerView registers this instance on
 * the VideoView for each of them.
 */
public class VideoPlayerWidget extends RelativeLayout implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

	/**
	 * SHOW_BAR keeps the bar up with no fade-out, HIDE_BAR hides it at once, and DEFAULT shows it
	 * on touch, resume, seek release and prepare, then hides it after sDefaultTimeout.
	 */
	public static enum ControlBarState {
		SHOW_BAR, HIDE_BAR, DEFAULT
	}
	/**
	 * 暂停时的播放位置
	 */
	private int pausePosition;

	private static final String TAG = "VideoPlayerWidget";
	/**
	 * Holds the latest pending drag seek so the next progress change can cancel it before it runs.
	 */
	private Runnable mLastSeekBarRunnable;

	// seek while the seek bar is being dragged
	private boolean mInstantSeeking = true;

	/**
	 * Called from onCompletion with the last duration read by setProgress.
	 */
	private OnVideoCompleteListener completeListener;

	/**
	 * Set through setFullScreenState; when playback completes while it is true, the full-screen
	 * notify is fired.
	 */
	private boolean mVideoFullScreenState = false;

	// support full screen
	private FullScreenEventNotify mFullScreenNotify;

	// default state of controller bar
	private ControlBarState mOptBarState = ControlBarState.DEFAULT;

	/**
	 * Used to mute STREAM_MUSIC while the thumb is dragged in instant-seek mode.
	 */
	private AudioManager mAM;

	private static final int MSG_OPT_BAR_FADE_OUT = 1;
	private static final int MSG_UPDATE_PROGRESS = 2;
	/**
	 * Debounce window for instant seeking: a seek runs only after the thumb has stayed put this
	 * long.
	 */
	private static final int SEEK_TO_POST_DELAY_MILLIS = 200;

	private Context mContext;
	private ImageButton mPauseButton;
	private ImageView mFullScreenOpt;
	private View mRoot;
	private PointSeekBar mProgress;
	private View mOptBar;

	private TextView mTime;
	private boolean mDragging;
	private boolean mShowing;

	/**
	 * Duration in ms from the last setProgress tick; the seek listener multiplies it by
	 * progress/1000 to get a target time, so it reads 0 until the first tick.
	 */
	private long mDuration;

	/**
	 * Auto-hide delay in ms for the DEFAULT bar state.
	 */
	private static int sDefaultTimeout = 3000;
	private boolean mDisableProgress = false;

	public VideoView mVideoView;
	public LoadingWidget mBufferingIndicator;

	/**
	 * Filled in onPrepared; while the height is 0, setVideoView leaves the layout untouched.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	private List<ProgramRTimeProductInfo> objects;

	/**
	 * Kept so onError can reload the same source after a timeout or I/O error.
	 */
	private String mVideoPath;

	private PopupWindow mPopupWindow;

	ImageView mPointImage;
	ImageView mPointSkip;
	TextView mPointTitle;

	// 当前时间
	private int timeIndex;
	/**
	 * Last clock text shown; setProgress compares each new text against it so the product lookup
	 * runs once per change, not once per tick.
	 */
	private String tempTime = "";

	private String mTitle;

	/**
	 * 节点商品显示监听器
	 */
	private OnShowProductListener pdtListener;
	/**
	 * 上一个节点
	 */
	private int oldsign;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			long pos;
			switch (msg.what) {
			case MSG_OPT_BAR_FADE_OUT:
				hideController();
				break;
			case MSG_UPDATE_PROGRESS:
				// setProgress returns the playback position in ms, or 0 while dragging or when
				// there is no VideoView.
				pos = setProgress();
				// The loop re-arms itself only while the bar is visible and not dragged;
				// hideController and onStartTrackingTouch remove the pending tick to stop it.
				if (!mDragging && mShowing) {
					msg = obtainMessage(MSG_UPDATE_PROGRESS);
					if (mHandler != null) {
						// Aims the next tick at the next whole second: at pos 12,345 ms the delay
						// is 655 ms, so the tick lands near 13,000 ms.
						mHandler.sendMessageDelayed(msg, 1000 - (pos % 1000));
						updatePausePlay();
					}
				}
				break;
			}

		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			// Dragging also stops setProgress from moving the thumb, and timeout 0 keeps the bar
			// from fading mid-drag.
			mDragging = true;
			showController(0);
			mHandler.removeMessages(MSG_UPDATE_PROGRESS);
			if (mInstantSeeking)
				mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}
			// Maps per-mille progress to ms: with mDuration 120,000 and progress 250, newposition
			// is 30,000.
			long newposition = (mDuration * progress) / 1000;
			String time = TimeFormatUtils.getClockString(newposition);
			if (mInstantSeeking) {
				// Drops the previous pending seek, so a fast drag ends in a single seek to the
				// last position.
				mHandler.removeCallbacks(mLastSeekBarRunnable);
				mLastSeekBarRunnable = new Runnable() {
					@Override
					public void run() {
						mVideoView.seekTo((int) newposition);
					}
				};
				mHandler.postDelayed(mLastSeekBarRunnable, SEEK_TO_POST_DELAY_MILLIS);
			}

			// Updates the label during the drag, because the progress loop that normally writes it
			// is stopped.
			if (mTime != null)
				mTime.setText(time + "/" + TimeFormatUtils.getClockString(mDuration));
		}

		public void onStopTrackingTouch(SeekBar bar) {
			if (!mInstantSeeking)
				mVideoView.seekTo((int) ((mDuration * bar.getProgress()) / 1000));
			if (ControlBarState.DEFAULT == mOptBarState)
				showController(sDefaultTimeout);

			// Ensure that progress is properly updated in the future,
			// the call to show() does not guarantee this because it is a
			// no-op if we are already showing.
			mHandler.removeMessages(MSG_UPDATE_PROGRESS);

			// Unmutes whether or not onStartTrackingTouch muted, so the stream is never left muted
			// after a drag.
			mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
			mDragging = false;
			// Restarts the progress loop one second after release.
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
		}
	};

	/**
	 * Two-argument constructor, the one used when the widget is inflated from XML.
	 */
	public VideoPlayerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget(context);
	}

	public int getCurrentPosition() {
		return (mVideoView == null) ? 0 : mVideoView.getCurrentPosition();
	}

	private boolean initWidget(Context context) {
		mContext = context;
		mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		mRoot = makeWidgetView();
		initControllerView(mRoot);

		return true;
	}

	private View makeWidgetView() {
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this widget as root attaches the layout's children to it and returns the
		// widget itself, so mRoot's size is the widget's size.
		return inflate.inflate(R.layout.widget_video_player, this);
	}

	@SuppressLint("NewApi")
	private void initControllerView(View v) {
		mVideoView = (VideoView) v.findViewById(R.id.video);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);

		mBufferingIndicator = (LoadingWidget) v.findViewById(R.id.buffering_indicator);
		mBufferingIndicator.hideBg();
		mBufferingIndicator.updateMessage(mContext.getString(R.string.buffering));
		// getMethod throws when the platform VideoView has no setOnInfoListener; then buffering
		// start and end events never arrive, so the indicator is hidden instead.
		try {
			Method m = VideoView.class.getMethod("setOnInfoListener", MediaPlayer.OnInfoListener.class);
			if (m != null)
				mVideoView.setOnInfoListener(this);
		} catch (Exception x) {
			if (mBufferingIndicator != null) {
				mBufferingIndicator.setVisibility(View.GONE);
			}
		}

		mVideoView.setOnPreparedListener(this);

		mOptBar = v.findViewById(R.id.opt_bar);

		mPauseButton = (ImageButton) v.findViewById(R.id.pause);
		if (mPauseButton != null) {
			mPauseButton.requestFocus();
			// The click goes on the larger out_pause container, not on the button itself, which
			// gives a bigger touch area.
			v.findViewById(R.id.out_pause).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doPauseResume();
				}
			});
		}

		mFullScreenOpt = (ImageView) v.findViewById(R.id.full_screen);
		if (mFullScreenOpt != null) {
			v.findViewById(R.id.out_full_screen).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mFullScreenNotify != null)
						mFullScreenNotify.notifyScreenChange();
				}
			});
		}

		mProgress = (PointSeekBar) v.findViewById(R.id.mediacontroller_progress);
		if (mProgress != null) {
			mProgress.setOnSeekBarChangeListener(mSeekListener);
			// Progress is kept in per-mille (0–1000) of the duration, not in ms.
			mProgress.setMax(1000);
			mProgress.setEnabled(!mDisableProgress);
			mProgress.setEnabled(true);
			mProgress.setClickable(true);
			mProgress.setOnAwakenPointListener(pointListener);
			// The product popup is built once here and reused by showWindow.
			initPopupWindow();
		}
		mTime = (TextView) v.findViewById(R.id.time);

	}

	public int getCurrentTime() {
		return mVideoView != null ? mVideoView.getCurrentPosition() : 0;
	}

	/**
	 * 
	 * @param objects
	 *            商品节点集合
	 * @param videoLength
	 *            视频总时长
	 */
	public void setData(List<ProgramRTimeProductInfo> objects, long videoLength) {
		// Needs the progress bar from the layout; the bar draws the points and looks them up by
		// second in setProgress.
		this.objects = objects;
		mProgress.setPointList(objects, videoLength);
	}

	public void setVideoPath(String videoPath) {
		// Null or empty paths are ignored, so mVideoPath keeps the last valid source for retries.
		if (mVideoView == null || videoPath == null || videoPath.isEmpty())
			return;

		mVideoView.setVideoPath(videoPath);
		mVideoPath = videoPath;

	}

	public void start(int position) {
		if (mVideoView != null) {
			// Stays visible until onPrepared, a buffering-end info or an error hides it.
			mBufferingIndicator.setVisibility(View.VISIBLE);
			mVideoView.start();
			// The seek is issued right after start(), so playback begins at the given position
			// once prepared.
			mVideoView.seekTo(position);
			return;
		}
	}

	public void start() {
		this.start(0);
	}

	public void seekTo(int pos) {
		if (mVideoView != null) {
			mVideoView.seekTo(pos);
			return;
		}
	}

	public void resume() {
		if (mVideoView != null) {
			// Returns to the position saved by the last pause(), or 0 if pause() was never called.
			mVideoView.seekTo(pausePosition);
			mVideoView.start();
		}
	}

	public void pause() {
		if (mVideoView != null) {
			mVideoView.pause();
			// Read after pausing so the saved position matches where playback stopped.
			pausePosition = mVideoView.getCurrentPosition();
		}
	}

	public void destroy() {

		// Stops playback, drops every pending tick, fade-out and seek runnable, then nulls the
		// Handler so a second call does nothing.
		if (mHandler != null) {
			mVideoView.stopPlayback();
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

	}

	public void setInstantSeeking(boolean seekWhenDragging) {
		mInstantSeeking = seekWhenDragging;
	}

	/**
	 * Disables the pause button when the stream cannot be paused; the catch covers VideoView
	 * builds that lack these capability methods.
	 */
	private void disableUnsupportedButtons() {
		try {
			if (mPauseButton != null && !mVideoView.canPause()) {
				mPauseButton.setEnabled(false);
			}
			if (mProgress != null && !mVideoView.canSeekForward() && !mVideoView.canSeekBackward()) {
			}
		} catch (IncompatibleClassChangeError ex) {
		}
	}

	public void setFullScreenState(boolean isFullScreen) {

		mVideoFullScreenState = isFullScreen;

		if (mVideoFullScreenState)
			enterFullScreenLayout();
		else
			outFullScreenLayout();
	}

	/**
	 * setTextSize takes sp, so the pixel dimension is divided by density: 24 px at density 2 gives
	 * 12.
	 */
	private void enterFullScreenLayout() {

		// time text
		mTime.setTextSize(mContext.getResources().getDimension(R.dimen.controll_timetxt_big_size)
				/ DeviceUtils.getDensity(mContext));

		// play button
		RelativeLayout.LayoutParams plbtnLp = (RelativeLayout.LayoutParams) mPauseButton.getLayoutParams();
		plbtnLp.width = mContext.getResources().getDimensionPixelSize(R.dimen.controll_play_big_with);
		plbtnLp.height = mContext.getResources().getDimensionPixelSize(R.dimen.controll_play_big_height);
		mPauseButton.setLayoutParams(plbtnLp);

		// full screen button
		RelativeLayout.LayoutParams fslntboLp = (RelativeLayout.LayoutParams) mFullScreenOpt.getLayoutParams();
		fslntboLp.width = mContext.getResources().getDimensionPixelSize(R.dimen.controll_full_screen_big_length);
		fslntboLp.height = mContext.getResources().getDimensionPixelSize(R.dimen.controll_full_screen_big_length);
		mFullScreenOpt.setLayoutParams(fslntboLp);
		mFullScreenOpt.setBackgroundResource(R.drawable.btn_out_full_screen_selector);
	}

	public void hideFullBtn() {
		mFullScreenOpt.setVisibility(View.GONE);

	}

	public void showFullBtn() {

		mFullScreenOpt.setVisibility(View.VISIBLE);
	}

	private void outFullScreenLayout() {
		// time text
		mTime.setTextSize(mContext.getResources().getDimension(R.dimen.controll_timetxt_small_size)
				/ DeviceUtils.getDensity(mContext));

		// play button
		RelativeLayout.LayoutParams plbtnLp = (RelativeLayout.LayoutParams) mPauseButton.getLayoutParams();
		plbtnLp.width = mContext.getResources().getDimensionPixelSize(R.dimen.controll_play_small_with);
		plbtnLp.height = mContext.getResources().getDimensionPixelSize(R.dimen.controll_play_small_height);
		mPauseButton.setLayoutParams(plbtnLp);

		// full screen button
		RelativeLayout.LayoutParams fslntboLp = (RelativeLayout.LayoutParams) mFullScreenOpt.getLayoutParams();
		fslntboLp.width = mContext.getResources().getDimensionPixelSize(R.dimen.controll_full_screen_small_length);
		fslntboLp.height = mContext.getResources().getDimensionPixelSize(R.dimen.controll_full_screen_small_length);
		mFullScreenOpt.setLayoutParams(fslntboLp);
		mFullScreenOpt.setBackgroundResource(R.drawable.btn_enter_full_screen_selector);
	}

	public void setFullScreenNotify(FullScreenEventNotify notify) {
		mFullScreenNotify = notify;
	}

	/**
	 * Example: position 30,000 and duration 120,000 give progress 250; the buffer percentage times
	 * 10 is moved onto the same 0–1000 scale.
	 */
	private long setProgress() {
		if (mVideoView == null || mDragging) {
			return 0;
		}
		long position = mVideoView.getCurrentPosition();
		long duration = mVideoView.getDuration();
		if (mProgress != null) {
			if (duration > 0) {
				long pos = 1000 * position / duration;
				mProgress.setProgress((int) pos);

			}
			int percent = mVideoView.getBufferPercentage();
			mProgress.setSecondaryProgress(percent * 10);
		}

		mDuration = duration;

		if (mTime != null) {
			String tempTime2 = TimeFormatUtils.getClockString(position) + "/" + TimeFormatUtils.getClockString(mDuration);
			// timeIndex is the current playback position in whole seconds, taken each time the
			// clock text changes.
			if (tempTime.equals(tempTime2) == false) {
				// 当前播放秒数
				timeIndex = (int) (position / 1000);
				if (pdtListener != null) {
					// Points are looked up by the current whole second as a string, e.g. 65 for
					// 65,400 ms.
					ProgramRTimeProductInfo pdt = mProgress.getPdtByTime(String.valueOf(timeIndex));

					if (pdt != null)
						pdtListener.onShowProduct(pdt);
				}
				tempTime = tempTime2;
			}
			mTime.setText(tempTime);
		}
		return position;
	}

	private void updatePausePlay() {

		if (mRoot == null || mPauseButton == null)
			return;

		// Shows the pause image while playing and the play image while paused.
		if (mVideoView.isPlaying())
			mPauseButton.setBackgroundResource(R.drawable.btn_pause_selector);
		else
			mPauseButton.setBackgroundResource(R.drawable.btn_play_selector);
	}

	private void doPauseResume() {
		// Pausing keeps the bar up with no fade; resuming restarts the auto-hide only in the
		// DEFAULT state.
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
			showController(0);
		} else {
			mVideoView.start();
			if (ControlBarState.DEFAULT == mOptBarState)
				showController(sDefaultTimeout);
		}
		updatePausePlay();
	}

	public void showController() {
		showController(sDefaultTimeout);
	}

	/**
	 * A positive timeout schedules a hide after that many ms, 0 keeps the bar up, and a negative
	 * value hides it at once; each call also starts the progress loop.
	 */
	public void showController(int timeout) {
		if (mHandler == null)
			return;
		if (!mShowing) {
			if (mPauseButton != null) {
				mPauseButton.requestFocus();
			}
			mOptBar.setVisibility(View.VISIBLE);

			mShowing = true;
		}
		updatePausePlay();

		mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

		// Cancels any earlier fade-out so only the timeout of the latest call applies.
		mHandler.removeMessages(MSG_OPT_BAR_FADE_OUT);
		if (timeout > 0) {
			Message msg = mHandler.obtainMessage(MSG_OPT_BAR_FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}

		if (timeout < 0)// wanted hide controller
			mHandler.sendEmptyMessage(MSG_OPT_BAR_FADE_OUT);
	}

	public void setControllerState(ControlBarState state) {
		mOptBarState = state;
		// DEFAULT only records the state; the bar stays as it is until the next touch or event.
		switch (mOptBarState) {
		case SHOW_BAR:
			showController(0);
			break;
		case HIDE_BAR:
			showController(-1);
			break;
		}
	}

	/**
	 * Also stops the progress loop, which only runs while the bar is shown.
	 */
	private void hideController() {
		if (mShowing) {
			try {
				mHandler.removeMessages(MSG_UPDATE_PROGRESS);
				mOptBar.setVisibility(View.GONE);
			} catch (IllegalArgumentException ex) {
				Log.d(TAG, "MediaController already removed");
			}
			mShowing = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, "onPrepared video (" + mp.getVideoWidth() + " * " + mp.getVideoHeight() + ")");

		mBufferingIndicator.setVisibility(View.GONE);

		mVideoWidth = mp.getVideoWidth();
		mVideoHeight = mp.getVideoHeight();

		// Layout is fitted here because the video size is only known once the player is prepared.
		setVideoView();

		if (ControlBarState.DEFAULT == mOptBarState)
			showController();
		disableUnsupportedButtons();

	}

	/**
	 * Fits the video inside the widget keeping its aspect ratio: a 1280×720 video in a 1080×1920
	 * widget is wider, so it takes the full width and a height of 720/1280×1080 = 607 px.
	 */
	public void setVideoView() {
		if (mVideoHeight != 0) {
			LayoutParams lp = (LayoutParams) mVideoView.getLayoutParams();

			if (((float) mVideoWidth / (float) mVideoHeight <= (float) mRoot.getWidth() / (float) mRoot.getHeight())) {
				lp.width = (int) ((float) mVideoWidth / (float) mVideoHeight * (float) mRoot.getHeight());
				lp.height = LayoutParams.MATCH_PARENT;

			} else {
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = (int) ((float) mVideoHeight / (float) mVideoWidth * (float) mRoot.getWidth());
			}
			mVideoView.setLayoutParams(lp);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "onInfo what=" + what + ", extra=" + extra);
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			Log.i(TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)");
			if (mBufferingIndicator != null) {
				mBufferingIndicator.setVisibility(View.VISIBLE);
			}
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			Log.i(TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)");
			if (mBufferingIndicator != null) {
				mBufferingIndicator.setVisibility(View.GONE);
			}
		}
		// Every info event is reported as handled.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion");

		if (mBufferingIndicator != null) {
			mBufferingIndicator.setVisibility(View.GONE);
		}

		if (mVideoFullScreenState && mFullScreenNotify != null) {
			mFullScreenNotify.notifyScreenChange();
		}

		if (completeListener != null) {
			Log.d(TAG, "onCompletion completeListener not null!");
			completeListener.onComplete(mDuration);
		}
		// Leaves the bar up with no fade once playback ends.
		showController(0);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// Timeout and I/O errors reload mVideoPath after 500 ms; malformed or unsupported media
		// only hides the indicator.
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			switch (extra) {
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:// -110
			case MediaPlayer.MEDIA_ERROR_IO:// -1004
				Log.v(TAG, "player try again");
				mVideoView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mVideoPath != null)
							mVideoView.setVideoPath(mVideoPath);
					}
				}, 500);
				break;

			case MediaPlayer.MEDIA_ERROR_MALFORMED: // -1007
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: // -1010
				if (mBufferingIndicator != null) {
					mBufferingIndicator.setVisibility(View.GONE);
				}
				Log.v(TAG, "can not play error");
				break;
			default:
				break;
			}
		} else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) { // 200
			Log.v(TAG, "The video is streamed and its container is not valid for progressive playback");
		}

		// Returning true marks the error as handled, so the player does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (ControlBarState.DEFAULT == mOptBarState)
			showController(sDefaultTimeout);
		return true;
	}

	public void setVideoCompleteListener(OnVideoCompleteListener listener) {
		completeListener = listener;
	}

	/**
	 * 初始化商品信息弹出框
	 */
	public PopupWindow initPopupWindow() {

		// Inflated with no parent, because the popup window hosts this view itself.
		View popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.layout_point_area, null, false);

		mPopupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_good_bgc));
		mPointImage = (ImageView) popupWindow_view.findViewById(R.id.point_iamge);
		mPointSkip = (ImageView) popupWindow_view.findViewById(R.id.point_icon);
		mPointTitle = (TextView) popupWindow_view.findViewById(R.id.point_title);

		return mPopupWindow;
	}

	public PopupWindow showWindow(ProductInfo pdtInfo, int x, int y) {
		// A popup that is already showing is left as it is, not refilled.
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			String title = pdtInfo.title;

			if (pdtInfo.pictures != null && pdtInfo.pictures.size() > 0) {
				ImageLoader.getInstance().displayImage(
						pdtInfo.pictures.get(0) + "?imageView2/1/w/300/h/300", mPointImage,
						DisplayImageUtils.getOptionForProductBg());
			}
			mPointTitle.setText(title);
			// Centred horizontally against the progress bar, one third of the screen height from
			// the anchor.
			mPopupWindow.showAtLocation(mProgress, Gravity.CENTER_HORIZONTAL, 0, getScreenSize()[1] / 3);

		}
		return mPopupWindow;
	}

	public int[] getScreenSize() {
		int[] size = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		size[0] = dm.widthPixels;
		size[1] = dm.heightPixels;

		return size;
	}

	/**
	 * Called by PointSeekBar when a product point is touched.
	 */
	PointSeekBar.OnAwakenPointListener pointListener = new PointSeekBar.OnAwakenPointListener() {

		@Override
		public void onSinkPoint() {
		}

		@Override
		public void onAwakenPoint(Object obj, final int x, final int y) {

			final ProgramRTimeProductInfo program = (ProgramRTimeProductInfo) obj;
			// 弹出商品信息
			final ProductInfo pdtInfo = program.productInfo;

			showWindow(pdtInfo, x, y);
			// 点击商品跳转
			mPointSkip.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					// Jumps playback to 5 seconds before the product time; the progress tick
					// updates the bar.
					mVideoView.seekTo((int) ((program.time - 5) * 1000));
				}
			});

		}
	};

	/**
	 * Receives the product point whose second matches the current playback second.
	 */
	public interface OnShowProductListener {
		public void onShowProduct(ProgramRTimeProductInfo product);
	}

	/**
	 * Fired by the full-screen button and by completion while in full screen.
	 */
	public interface FullScreenEventNotify {
		public void notifyScreenChange();
	}

	public void setPdtListener(OnShowProductListener listener) {
		this.pdtListener = listener;
	}

}
