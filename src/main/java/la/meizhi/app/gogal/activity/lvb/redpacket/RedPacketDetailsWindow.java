/*
 * Shows a bottom popup with a red packet's sender, the amount the user obtained and the list of
 * users who claimed it. From that list the user can follow or unfollow claimers. onCreateWindow
 * builds the popup and its holder, fills the header, attaches a RedPacketDetailAdapter, wires the
 * close button and then requests the claim list. Network callbacks post results to a Handler that
 * dismisses the loading dialog and, on success, replaces the adapter's items. A follow tap from
 * the adapter sends a change-follow request and, on success, reloads the whole list so the button
 * states come from the server.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.redpacket.presenter.BaseWindow;
import la.meizhi.app.gogal.activity.lvb.redpacket.presenter.RedPacketDetailsHolder;
import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.entity.RedPacketGetRecordInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.redpacket.GetRedPacketListReq;
import la.meizhi.app.gogal.proto.redpacket.RedPacketDetailsRsp;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PopupFloatWindow;

/** 
 * 描述:红包详情窗口
 */
public class RedPacketDetailsWindow extends BaseWindow implements View.OnClickListener,Handler.Callback {

	/**
	 * Message codes posted by the network callbacks and consumed by handleMessage.
	 */
	private static final int MSG_LOAD_RED_PACKET_LIST_SUC = 1;
	private static final int MSG_LOAD_RED_PACKET_LIST_ERR = 2;

	private static final int MSG_CHANGE_FOLLOW_SUC = 3;
	private static final int MSG_CHANGE_FOLLOW_FAIL = 4;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(this);
	
	private Activity mActivity;
	private RedPacketDetailsHolder mHolder;
	private RedPacketDetailAdapter mPacketDetailAdapter;
    private volatile PopupFloatWindow mFloatWindow = null;
	
    private RedPacket mRedPacket;
    /**
     * The amount the user obtained; bindDatas writes it only when it is non-zero.
     */
    private double getedMoney;
    
    private boolean mIsFollowed;
    
	public RedPacketDetailsWindow(Activity activity,RedPacket mRedPacket,double getedMoney) {
		this.mActivity = activity;
		this.mRedPacket = mRedPacket;
		this.getedMoney = getedMoney;
	}
	
	@Override
	public void onCreateWindow() {
		// Order matters: initPopup creates mHolder, which bindDatas and initEvents read. The
		// adapter must also exist before the list request's result reaches handleMessage.
		super.onCreateWindow();
		
        //初始化悬浮窗
		initPopup();
		//绑定数据
		bindDatas();
		//绑定事件
		initEvents();
		
		loadRedPacketList(mRedPacket.redId);
	}
	
	/** 初始化悬浮窗 */
	public void initPopup() {
		mFloatWindow = new PopupFloatWindow(mActivity);
		// Removes the shade whenever the popup closes, including outside touches that do not go
		// through onClick.
		mFloatWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mFloatWindow.setShade(false);
			}
		});
		
		mFloatWindow.setAnimationStyle(R.style.upspring_anim);
    	mFloatWindow.setOutsideTouchable(true);
    	mFloatWindow.setTouchable(true);
    	
    	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.window_red_packet_layout,null,false);
		mFloatWindow.setShade(true);
		view.setLayoutParams(params);
		mFloatWindow.initWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	mFloatWindow.showAtLocation(Gravity.BOTTOM , 0, 0);
    	// The holder wraps the inflated view and exposes the child views used by bindDatas,
    	// initEvents and handleMessage.
    	mHolder = new RedPacketDetailsHolder(view);
	}
	
	@Override
	public void initEvents() {
		mHolder.mRedPacketClose.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bindDatas() {
		super.bindDatas();
		
		// The sender's name gets a suffix for the packet's audience type, and an unknown itemType
		// adds none. For example, a followed-type packet from user A reads as A, then the fans
		// suffix, then the red packet word.
		String redPacketType = "";
		if(mRedPacket.itemType == RedPacket.ITEM_TYPE_NONE){
			redPacketType = "的直播间";
		}else if(mRedPacket.itemType == RedPacket.ITEM_TYPE_FOLLOWED){
			redPacketType = "的粉丝";
		}else if(mRedPacket.itemType == RedPacket.ITEM_TYPE_BOUGHT){
			redPacketType = "的消费者";
		}
		mHolder.mRedPacketUserName.setText(mRedPacket.userInfo.userName + redPacketType + "红包");
		
		String headPicURL = mRedPacket.userInfo.headPic;
		if(headPicURL != null){
			ImageLoader.getInstance().displayImage(headPicURL+"?imageView2/1/w/200/h/200", mHolder.mRedPacketHeadPic,DisplayImageUtils.getOptionsForHead());
		}
		// vipFrom values 0 to 4 each select a badge; any other value leaves the view visible with
		// no image set here.
		if(mRedPacket.userInfo.vip == 1){
			mHolder.mRedPacketUserVip.setVisibility(View.VISIBLE);
			if(mRedPacket.userInfo.vipFrom == 0){
				mHolder.mRedPacketUserVip.setImageResource(R.drawable.ic_vip_personal);
			}else if(mRedPacket.userInfo.vipFrom == 1){
				mHolder.mRedPacketUserVip.setImageResource(R.drawable.ic_vip_reder);
			}else if(mRedPacket.userInfo.vipFrom == 2){
				mHolder.mRedPacketUserVip.setImageResource(R.drawable.ic_vip_merchant);
			}else if(mRedPacket.userInfo.vipFrom == 3){
				mHolder.mRedPacketUserVip.setImageResource(R.drawable.ic_vip_enterprise);
			}else if(mRedPacket.userInfo.vipFrom == 4){
				mHolder.mRedPacketUserVip.setImageResource(R.drawable.ic_vip_official);
			}
		}else{
			mHolder.mRedPacketUserVip.setVisibility(View.GONE);
		}
		
		// Only a non-zero amount is written; with zero the sum view keeps whatever the layout
		// gives it.
		if(getedMoney != 0){
			mHolder.mRedPacketSum.setText(String.valueOf(getedMoney));
		}
		
		// A fresh, empty adapter is attached; rows arrive only when the list request completes.
		mPacketDetailAdapter = new RedPacketDetailAdapter(mActivity);
		mPacketDetailAdapter.notifyDataSetChanged();
		mHolder.mRedPacketDetailsList.setAdapter(mPacketDetailAdapter);
		mPacketDetailAdapter.setOnRedPacketFollowListener(mFollowListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/////////////////////点击事件区域///////////////////////////////

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_packet_close:
			// Clears the shade before dismissing and drops the reference, so a second tap does
			// nothing.
			if(mFloatWindow != null){
				mFloatWindow.setShade(false);
				mFloatWindow.dismiss();
				mFloatWindow=null;
			}
			break;
		}
	}
	
	////////////////////// 关注事件  ///////////////////////////////
	
	RedPacketDetailAdapter.OnRedPacketFollowListener mFollowListener = new RedPacketDetailAdapter.OnRedPacketFollowListener() {
		@Override
		public void onFollow(List<RedPacketGetRecordInfo> mDetails, int position) {
			// Records whether the tapped claimer was followed before the request; changeFollow
			// works out the request type again from the adapter's item.
			if(mDetails.get(position).userInfo.isIntro == 0){
				mIsFollowed = false;
			}else{
				mIsFollowed = true;
			}
			changeFollow(mDetails,position);
		}
	};
	
	/////////////////////回调事件区域///////////////////////////////

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOAD_RED_PACKET_LIST_SUC:
			((BaseActivity) mActivity).getProgressTip().dismissLoadingDialog();
			List<RedPacketGetRecordInfo> redlist = (List<RedPacketGetRecordInfo>)msg.obj;
			
			// Old rows are removed first, so a reload after a follow change replaces the list
			// instead of appending to it.
			mPacketDetailAdapter.removeAllItems();
			mHolder.mRedPacketDetailsList.onFinishLoading(false, redlist);
			break;
		// Load and follow failures only close the loading dialog; no message is shown.
		case MSG_LOAD_RED_PACKET_LIST_ERR:
			((BaseActivity) mActivity).getProgressTip().dismissLoadingDialog();
			break;
		case MSG_CHANGE_FOLLOW_SUC:
			((BaseActivity) mActivity).getProgressTip().dismissLoadingDialog();
			break;
		case MSG_CHANGE_FOLLOW_FAIL:
			((BaseActivity) mActivity).getProgressTip().dismissLoadingDialog();
			break;
		}
		return false;
	}
	
	/**
	 * Shows the loading dialog and requests all claim records for redId. The resulting list
	 * reaches handleMessage as the message object.
	 */
	private void loadRedPacketList(long redId) {
		((BaseActivity) mActivity).getProgressTip().showLoadingDialog("加载中...");
		final GetRedPacketListReq req = new GetRedPacketListReq();
		req.redId = redId;
		CmdConnector.sendRequest(CmdCommand.CMD_GET_RED_PACKET_LIST, req, RedPacketDetailsRsp.class,
				new CmdCallback() {
					@Override
					public void onSuccess(BaseResponse data) {
						RedPacketDetailsRsp rsp = (RedPacketDetailsRsp)data;
						mHandler.obtainMessage(MSG_LOAD_RED_PACKET_LIST_SUC,rsp.redPacketGetRecordInfoList).sendToTarget();
					}

					@Override
					public void onError(int error, String msg) {
						mHandler.sendEmptyMessage(MSG_LOAD_RED_PACKET_LIST_ERR);
					}
				});
	}

	private void changeFollow(List<RedPacketGetRecordInfo> mDetails,int position) {
		((BaseActivity) mActivity).getProgressTip().showLoadingDialog("加载中...");
		final ChangeFollowUserReq req = new ChangeFollowUserReq();
		req.targetUserId = mDetails.get(position).userId;
		RedPacketGetRecordInfo item = mPacketDetailAdapter.getItem(position);
		// isIntro 0 (not followed) sends type 1, and any other value sends type 0. Both the target
		// id and this flag come from the record at the tapped position.
		req.type = (item.userInfo.isIntro == 0)?1:0;
		CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class,
				new CmdCallback() {
					@Override
					public void onSuccess(BaseResponse data) {
						mHandler.sendEmptyMessage(MSG_CHANGE_FOLLOW_SUC);
						// On success the list is fetched again, so the row's follow button
						// reflects the new state.
						loadRedPacketList(mRedPacket.redId);
					}

					@Override
					public void onError(int error, String msg) {
						mHandler.sendEmptyMessage(MSG_CHANGE_FOLLOW_FAIL);
					}
				});
	}
	
}
