/*
 * Shows a full-screen popup for a special red packet. The packet either counts down from 3 before
 * it can be grabbed, or can be grabbed at once. It then asks the server for the packet and hands
 * the outcome to a RedPacketWindow. onCreate builds the popup and picks the path from
 * hasCountDown. A Runnable posted every 800 ms sends MSG_COUNT_DOWN to handleMessage, which lowers
 * the number and reschedules itself until it reaches 1. Tapping the packet body checks login and
 * sends the grab request, and the network callbacks post success or error messages back to the
 * same Handler. Dismissing the popup stops the countdown through stopCountDown, which also clears
 * the Handler field.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.redpacket.GetRedPacketReq;
import la.meizhi.app.gogal.proto.redpacket.GetRedPacketRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PopupFloatWindow;

/** 
 * 描述:特殊红包窗口
 */
public class RedPacketCountDownWindow implements View.OnClickListener,Handler.Callback {

	/**
	 * Message codes handled in handleMessage: the countdown code is sent by mCountDown, and the
	 * two load codes by the loadRedPacket callbacks.
	 */
	private static final int MSG_COUNT_DOWN = 1;
	private static final int MSG_LOAD_RED_PACKET_SUC = 2;
	private static final int MSG_LOAD_RED_PACKET_ERR = 3;

	private Activity mActivity;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(this);
	/**
	 * Set by stopCountDown. Once it is true, mCountDown and startCountTime schedule no further
	 * ticks. onCreate resets it to false.
	 */
	private boolean isStop = false;

	private PopupFloatWindow mFloatWindow;
	private RelativeLayout mRedPacketBase;
	private ImageView mRedPacketClose;
	private TextView mRedPacketCountDown;
	private TextView mRedPacketClick;
	
	private RedPacket redPacket;
	private UserInfo hostInfo;
	
	private boolean hasCountDown;  //判断是否直接进行3s倒计时
	

	private OnRedPacketCountDownListener mOnRedPacketCountDownListener;
	private OnRedPacketListener mRedPacketListener;

	/**
	 * Only stores its arguments; nothing is shown until onCreate is called.
	 */
	public RedPacketCountDownWindow(Activity activity,RedPacket redPacket,UserInfo hostinfo,boolean hasCountDown) {
		this.mActivity = activity;
		this.redPacket = redPacket;
		this.hostInfo = hostinfo;
		this.hasCountDown = hasCountDown;
	}
	
	public void onCreate() {
		isStop = false;
		// Must be set before initPopup, because initView writes currentSecond into the countdown
		// label.
		currentSecond = 3;
		
		initPopup();
		
		// With hasCountDown the packet can be grabbed only after the ticks end; otherwise
		// startOpen enables tapping at once.
		if(hasCountDown){
			startCountTime();
		}else{
			startOpen();
		}
	}

	public void onDestroy(){
		stopCountDown();
	}
	
	/** 初始化悬浮窗  */
	@SuppressLint("InflateParams")
	private void initPopup() {
		mFloatWindow = new PopupFloatWindow(mActivity);
		// Dismissal by any route (close button, outside touch, or skipNextStep) stops the
		// countdown and removes the shade.
		mFloatWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				stopCountDown();
				mFloatWindow.setShade(false);
			}
		});
		mFloatWindow.setAnimationStyle(R.style.upspring_anim);
		mFloatWindow.setOutsideTouchable(true);
		mFloatWindow.setTouchable(true);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(mActivity)
				.inflate(R.layout.window_red_packet, null, false);
		this.initView(view);
		view.setLayoutParams(params);

		mFloatWindow.initWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mFloatWindow.setShade(true);
		mFloatWindow.showAtLocation(Gravity.CENTER, 0, 0);
	}

	/** 初始化控件信息     */
	private void initView(View view) {
		mRedPacketBase = (RelativeLayout) view.findViewById(R.id.red_packet_base);
		mRedPacketClose = (ImageView) view.findViewById(R.id.red_packet_close);
		mRedPacketCountDown = (TextView) view.findViewById(R.id.red_packet_count_down);
		mRedPacketClick = (TextView) view.findViewById(R.id.red_packet_click);
		mRedPacketClose.setOnClickListener(this);
		mRedPacketClick.setVisibility(View.GONE);
		// Shows the starting number, 3 after onCreate, before the first tick arrives.
		mRedPacketCountDown.setText(String.valueOf(currentSecond));
	}
	
	/** 开始抢红包  */
	private void startOpen() {
		mRedPacketClick.setVisibility(View.VISIBLE);
		mRedPacketCountDown.setText("抢");
		// The packet body gets a click listener only here and in the final countdown tick, so taps
		// on it are ignored while counting.
		mRedPacketBase.setOnClickListener(this);
	}
	
	///////////////////////////计时区域///////////////////////////
	
	/** 计时3秒 */
	private int currentSecond = 3;
	
	/**
	 * Posts a tick message only while not stopped; the actual decrement happens in handleMessage
	 * on the handler's thread.
	 */
	private Runnable mCountDown = new Runnable() {
		@Override
		public void run() {
			if(!isStop)
				mHandler.sendEmptyMessage(MSG_COUNT_DOWN);
		}
	};
	
	/**
	 * Schedules the next tick 800 ms later. Starting from 3 there are three ticks (3 to 2, 2 to 1,
	 * then the grab state at 1), about 2.4 s in all.
	 */
	private void startCountTime(){
		if(currentSecond > 0 && !isStop)
			mHandler.postDelayed(mCountDown, 800);
	}
	
	/**
	 * Removes pending ticks, marks the window stopped and drops the Handler field. loadRedPacket
	 * keeps its own reference, so a request already sent can still deliver its result.
	 */
	public void stopCountDown(){
		mHandler.removeCallbacks(mCountDown);
		isStop = true;
		mHandler = null;
	}
	
	///////////////////////////点击事件区域///////////////////////////

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_packet_close:
			if (mFloatWindow != null) {
				mFloatWindow.dismiss();
				mFloatWindow=null;
			}
			break;
		case R.id.red_packet_base:
			//登录判断
			if(((BaseActivity) mActivity).isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)){
				loadRedPacket(redPacket.sn);
				if(mOnRedPacketCountDownListener != null){
					mOnRedPacketCountDownListener.onCountDown("抢", null);
				}
			}
			break;
		}
	}

	///////////////////////////回调事件区域///////////////////////////
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_COUNT_DOWN:
			// At 1 the countdown ends without rescheduling: the label switches to the grab text
			// and the body becomes clickable. Tracing from 3: tick one shows 2, tick two shows 1,
			// and tick three reaches this branch.
			if(currentSecond == 1){
				mRedPacketClick.setVisibility(View.VISIBLE);
				mRedPacketCountDown.setText("抢");
				mRedPacketBase.setOnClickListener(this);
			}else{
				currentSecond--;
				mRedPacketCountDown.setText(String.valueOf(currentSecond));
				startCountTime();
				
				if(mOnRedPacketCountDownListener != null){
					// The listener receives the new number as text, for example "2" after the
					// first tick.
					mOnRedPacketCountDownListener.onCountDown(String.valueOf(currentSecond),null);
				}
			}
			break;
		case MSG_LOAD_RED_PACKET_SUC:
			// Success closes the countdown popup and opens the result window with return code 1
			// and the amount obtained.
			if(mFloatWindow != null){
				mFloatWindow.dismiss();
				mFloatWindow=null;
			}
			((BaseActivity) mActivity).getProgressTip().dismissLoadingDialog();
			GetRedPacketRsp mRedPacket = (GetRedPacketRsp)msg.obj;
			// A null response leaves the popup closed and opens no result window.
			if(mRedPacket == null) return false;
			double getedMoney = mRedPacket.getedMoney;
			RedPacket rp = mRedPacket.redPacket;
			skipNextStep(1,getedMoney,rp);
			break;
		case MSG_LOAD_RED_PACKET_ERR:
			((BaseActivity) mActivity).getProgressTip().dismissLoadingDialog();
			int error = msg.arg1;
			String message = (String)msg.obj;
			
			// These three codes open the result window with the original packet and zero money.
			// Any other code only shows the server message as a toast.
			if(error == RedPacketErrorCode.ERROR_CODE_49007){
				skipNextStep(RedPacketErrorCode.ERROR_CODE_49007, 0, redPacket);
				return false;
			}else if(error == RedPacketErrorCode.ERROR_CODE_49008){
				skipNextStep(RedPacketErrorCode.ERROR_CODE_49008, 0, redPacket);
				return false;
			}else if(error == RedPacketErrorCode.ERROR_CODE_49009){
				skipNextStep(RedPacketErrorCode.ERROR_CODE_49009, 0, redPacket);
				return false;
			}
			
			((BaseActivity) mActivity).getToastTip().showToast(message);
			break;
		}
		return false;
	}
	
	/**
	 * Closes this popup if it is still open and opens a RedPacketWindow for the given outcome.
	 * Share events from that window are forwarded to mRedPacketListener, which is read at share
	 * time, so a later setter still takes effect.
	 */
	private void skipNextStep(int returnCode,double getedMoney,RedPacket redPacket){
		if (mFloatWindow != null) {
			mFloatWindow.dismiss();
			mFloatWindow=null;
		}
		
		RedPacketWindow<RedPacket> window = new RedPacketWindow<RedPacket>(mActivity,returnCode,getedMoney,redPacket,hostInfo);
		window.onCreateWindow();
		
		window.setOnRedPacketListener(new OnRedPacketListener() {
			@Override
			public void onShare(UserInfo userInfo) {
				if(mRedPacketListener != null)
					mRedPacketListener.onShare(userInfo);
			}
		});
	}
	
	/////////////////////获取红包网络部分///////////////////////////

	private void loadRedPacket(String sn) {
		((BaseActivity) mActivity).getProgressTip().showLoadingDialog("加载中...");
		final GetRedPacketReq req = new GetRedPacketReq();
		req.sn = sn;
		// Captured before sending, so the callbacks use this Handler even if stopCountDown clears
		// the field while the request is in flight.
		final Handler handler = mHandler;
		// Results are posted through this window's handler so they are handled on the thread that
		// created this window.
		CmdConnector.sendRequest(CmdCommand.CMD_GET_RED_PACKET, req, GetRedPacketRsp.class,
				new CmdCallback() {
					@Override
					public void onSuccess(BaseResponse data) {
						GetRedPacketRsp rsp = (GetRedPacketRsp)data;
						handler.obtainMessage(MSG_LOAD_RED_PACKET_SUC,rsp).sendToTarget();
					}

					@Override
					public void onError(int error, String msg) {
						handler.obtainMessage(MSG_LOAD_RED_PACKET_ERR, error, 0, msg).sendToTarget();
					}
				});
	}

	/////////////////////////回调相关///////////////////////////
	
	public interface OnRedPacketCountDownListener{
		/**
		 * Called with the current countdown number as text, or with the grab label when the user
		 * taps. The second argument is always null in this class.
		 */
		public void onCountDown(String second, Object mRedPacket);
	}
	
	public void setOnRedPacketCountDownListener(OnRedPacketCountDownListener listener) {
		this.mOnRedPacketCountDownListener = listener;
	}
	
	/**
	 * Receives share events from the result window opened by skipNextStep.
	 */
	public void setOnRedPacketListener(OnRedPacketListener listener) {
		this.mRedPacketListener = listener;
	}

}
