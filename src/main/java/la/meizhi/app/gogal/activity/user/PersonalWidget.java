/*
 * Shows another user's profile card in a bottom popup and lets the viewer follow or unfollow them.
 * show drives it: initPopup builds and displays the window using the UserInfo passed in, and
 * getUserInfo then fetches fresh profile data and the follow state. Network callbacks post Handler
 * messages, and handleMessage applies them to mIsFollowed and the views. A successful follow
 * toggle flips the local state and tells the listener set through setChangedListener.
 */
package la.meizhi.app.gogal.activity.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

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
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.PopupFloatWindow;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.MathUtils;

public class PersonalWidget implements View.OnClickListener,Handler.Callback {
    private RelativeLayout mPersonalBaseLayout;
    private TextView mPersonalName;
    private TextView mPersonalTitle;
    private LinearLayout mPersonalFansLayout;
    private TextView mPersonalFansNum;
    private LinearLayout mPersonalPraiseLayout;
    private TextView mPersonalPraiseNum;
    private LinearLayout mPersonalFocusLayout;
    private TextView mPersonalFocusNum;
    private TextView mPersonalFollowBtn;
    private CircleImageView mPersonalHeadPic;
    private ImageView mPersonalHeadVip;
    private PopupFloatWindow mPopupFloatWindow;
    private Activity mActivity;
    private UserInfo mUserInfo;
    /**
     * Delivers network results to handleMessage.
     */
    private HandlerBinder mHandlerBinder=new HandlerBinder(this);
    private static final  int MSG_CHANGE_FOLLOW_SUC=1;
    private static final  int MSG_CHANGE_FOLLOW_FAIL=2;
    private static final  int MSG_GET_USER_INFO_SUC=3;
    private static final  int MSG_GET_USER_INFO_FAIL=4;
    /**
     * Current follow state; it sets the button label and decides whether a toggle request follows
     * or unfollows.
     */
    private boolean    mIsFollowed;
    private UserWidget.OnFollowStateChanged changedListener;

    public PersonalWidget(Activity activity,UserInfo userInfo,boolean isFollowed){

        mActivity=activity;
        mUserInfo=userInfo;
        mIsFollowed=isFollowed;
    }
    /**
     * initPopup must bind the views first, since the reply to getUserInfo updates them.
     */
    public void show(){
        initPopup();
        getUserInfo();
    }
    public void initPopup(){
        mPopupFloatWindow = new PopupFloatWindow(mActivity);
        // Turns the shade off whenever the popup closes, including through an outside touch.
        mPopupFloatWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupFloatWindow.setShade(false);
            }
        });
        mPopupFloatWindow.setAnimationStyle(R.style.upspring_anim);
        mPopupFloatWindow.setOutsideTouchable(true);
        mPopupFloatWindow.setTouchable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

        View view = LayoutInflater.from(mActivity).inflate(R.layout.widget_personal_layout,null,false);
        // Shade stays on while the popup is showing and is cleared on dismiss.
        mPopupFloatWindow.setShade(true);

        initView(view);

        view.setLayoutParams(params);
        mPopupFloatWindow.initWindow(view
                ,RelativeLayout.LayoutParams.MATCH_PARENT
                ,RelativeLayout.LayoutParams.MATCH_PARENT);

        // Shown at the bottom with no offset.
        mPopupFloatWindow.showAtLocation(Gravity.BOTTOM,0,0);
    }

    public void initView(View view){
        mPersonalBaseLayout=(RelativeLayout)view.findViewById(R.id.base_widget_personal);
        mPersonalName=(TextView)view.findViewById(R.id.personal_name);
        mPersonalTitle=(TextView)view.findViewById(R.id.personal_title);
        mPersonalFansLayout=(LinearLayout)view.findViewById(R.id.personal_fans_layout);
        mPersonalFansNum=(TextView)view.findViewById(R.id.personal_fans_num);
        mPersonalPraiseLayout=(LinearLayout)view.findViewById(R.id.personal_praise_layout);
        mPersonalPraiseNum=(TextView)view.findViewById(R.id.personal_praise_num);
        mPersonalFocusLayout=(LinearLayout)view.findViewById(R.id.personal_focus_layout);
        mPersonalFocusNum=(TextView)view.findViewById(R.id.personal_focus_num);
        mPersonalFollowBtn=(TextView)view.findViewById(R.id.personal_follow_btn);
        mPersonalHeadPic=(CircleImageView)view.findViewById(R.id.personal_head_pic);
        mPersonalHeadVip=(ImageView)view.findViewById(R.id.personal_head_vip);

        // Binds the constructor data at once, so the card is filled before the network reply.
        bindPersonalData();
        updateFollowState();
        // Tapping the card background closes the popup (see onClick).
        mPersonalBaseLayout.setOnClickListener(this);

    }
    private void bindPersonalData(){
        String converPic=mUserInfo.headPic;
        if(converPic!=null){
            // The URL gets a fixed sizing suffix; no picture is loaded when headPic is null.
            ImageLoader.getInstance().displayImage(converPic + "?imageView2/1/w/200/h/200"
                    , mPersonalHeadPic, DisplayImageUtils.getOptionsForBanner());
        }
        mPersonalName.setText(mUserInfo.userName);
        // The badge shows only when vip is 1; vipFrom 0 picks red and 1 picks blue, and any other
        // value leaves the image from the layout.
        if(mUserInfo.vip==1){
            mPersonalHeadVip.setVisibility(View.VISIBLE);
            if(mUserInfo.vipFrom==0){
                mPersonalHeadVip.setImageResource(R.drawable.ic_v_small_red);
            }else if(mUserInfo.vipFrom==1){
                mPersonalHeadVip.setImageResource(R.drawable.ic_v_small_blue);

            }

        }else{
            mPersonalHeadVip.setVisibility(View.GONE);
        };

        // Counts are formatted for display through MathUtils.getStringNum.
        mPersonalFansNum.setText(MathUtils.getStringNum(mUserInfo.fansNum));
        mPersonalPraiseNum.setText(MathUtils.getStringNum(mUserInfo.praiseNum));
        mPersonalFocusNum.setText(MathUtils.getStringNum(mUserInfo.concernNum));

        // Runs again after each profile refresh, setting the same listener again.
        mPersonalFollowBtn.setOnClickListener(this);
    }
    private void updateFollowState(){
        // The label shows the followed text when mIsFollowed is set, else the follow text.
        mPersonalFollowBtn.setText(mIsFollowed?"已关注":"关注");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_widget_personal:
                // The window is nulled after dismissing, so later taps on the background do
                // nothing.
                if(mPopupFloatWindow!=null){
                    if(mPopupFloatWindow.isShowing()){
                        mPopupFloatWindow.dismiss();
                        mPopupFloatWindow.setShade(false);
                        mPopupFloatWindow=null;
                    }
                }
                break;
            case R.id.personal_follow_btn:
                // The toggle request is sent only when isLogin passes, with the live-entry extra.
                if(((BaseActivity)mActivity).isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)){
                    changeFollow();
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MSG_CHANGE_FOLLOW_SUC:
                // The server change succeeded, so the local state flips instead of being fetched
                // again; e.g. followed true, request type 0, success, then false, the follow
                // label, and the listener gets false.
                mIsFollowed=!mIsFollowed;
                updateFollowState();
                if(changedListener!=null){
                    changedListener.onChanged(mIsFollowed);
                }
                break;
            case MSG_GET_USER_INFO_SUC:
                // arg1 carries isConcern, where 1 means followed; the state updates even when obj
                // is null, and the earlier profile fields then stay.
                mIsFollowed=msg.arg1==1;
                updateFollowState();
                if(msg.obj!=null){
                    mUserInfo=(UserInfo)msg.obj;
                    bindPersonalData();
                }
                break;
            case MSG_GET_USER_INFO_FAIL:
                Log.d("get userInfo error");
                break;

        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void getUserInfo(){
        // The viewer's own id goes in userId, so the reply can report whether the viewer follows
        // the target.
        long selfId= AppImp.getApp().getAS().getUserId();
        // Without a positive target id no request is made, and the card keeps the constructor
        // data.
        if(mUserInfo==null||mUserInfo.userId<=0)
            return;
        GetUserInfoReq req=new GetUserInfoReq();
        req.targetUserId=mUserInfo.userId;
        req.userId=selfId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_INFO_V3, req, GetUserInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetUserInfoRsp rsp=(GetUserInfoRsp)data;
                mHandlerBinder.getHandler().obtainMessage(MSG_GET_USER_INFO_SUC,rsp.isConcern,0,rsp.userInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandlerBinder.getHandler().sendEmptyMessage(MSG_GET_USER_INFO_FAIL);
            }
        });

    }
    private void changeFollow(){
        ChangeFollowUserReq req=new ChangeFollowUserReq();
        req.targetUserId=mUserInfo.userId;
        // Type 0 when currently followed, and 1 otherwise.
        req.type=mIsFollowed?0:1;
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                mHandlerBinder.getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_SUC);
            }

            @Override
            public void onError(int error, String msg) {
                // handleMessage has no case for this code, so on failure the label and state stay
                // as they were.
                mHandlerBinder.getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_FAIL);
            }
        });
    }

    /**
     * The listener receives the new follow state after each successful toggle.
     */
    public void setChangedListener(UserWidget.OnFollowStateChanged listener) {
        changedListener=listener;
    }
}
