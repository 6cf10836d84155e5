/*
 * Shows a seller's card on a product page: avatar, name, VIP badge, follow state, and counts of
 * products, programs and fans. The constructor decides isHost by comparing the logged-in user's id
 * with the seller's, and that flag gates both the click wiring and the visibility of the follow
 * and store buttons. Taps open the seller's page, program list or store, and a follow tap sends a
 * request whose callback posts a message to mHandler; handleMessage then updates the follow label
 * or shows an error toast. The hosting context must be a BaseActivity, since click and message
 * handling cast it.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.user.PersonalPageActivity;
import la.meizhi.app.gogal.activity.user.PersonalProgramsActivity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;

/***************************************
 * 此为商品详情页卖家信息部分
 **************************************/
public class SellerInfoWidget extends FrameLayout implements View.OnClickListener, Handler.Callback {

    /**
     * what codes posted from the follow request callbacks to mHandler and switched on in
     * handleMessage.
     */
    private static final int MSG_CHANGE_FOLLOW_SUC = 1;
    private static final int MSG_CHANGE_FOLLOW_ERR = 2;
    private UserInfo sellerInfo;

    /**
     * mIntent and bundle are rebuilt on each tap that opens a page; they carry nothing from one
     * tap to the next.
     */
    private Intent mIntent;
    private Bundle bundle;
    private boolean isHost;


    /************************************
     * VIEW HERE
     ***********************************/
    private ImageView mSellerPhoto;//头像
    private LinearLayout mSellerInfoLayout;
    private TextView mSellerName;//藏家名
    private ImageView mSellerVip;//vip
    private TextView mSellerFollow;//关注
    private LinearLayout mSellerGoodLayout;
    private TextView mSellerGoodTotal;//商品数量
    private LinearLayout mSellerVideoLayout;
    private TextView mSellerVideoTotal;//程序数量
    private LinearLayout mSellerFollowLayout;
    private TextView mSellerFollowTotal;//粉丝数量
    private TextView mSellerStroe;//进店

    /**
     * Created with this widget as callback on the constructing thread, so follow results are
     * handled on that thread's looper.
     */
    private Handler mHandler = new Handler(this);

    public SellerInfoWidget(@NonNull Context context, UserInfo sellerInfo) {
        super(context);
        this.sellerInfo = sellerInfo;
        // sellerInfo is assigned only here, so isHost stays fixed for the widget's lifetime.
        isHost = AppImp.getApp().getAS().getUserId() == sellerInfo.userId?true:false;
        setContentView();
    }

    /**
     * 设置视图
     */
    private void setContentView(){
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_seller_info, this);
        // initView must run before bindEvent and bindData, which both use the view fields it
        // fills.
        initView(rootView);
        bindEvent();
        bindData();
    }

    /**
     * 初始化视图
     * @param rootView 根布局
     */
    private void initView(View rootView){
        mSellerPhoto = (ImageView) rootView.findViewById(R.id.seller_photo);
        mSellerInfoLayout = (LinearLayout) rootView.findViewById(R.id.seller_info_layout);
        mSellerName = (TextView) rootView.findViewById(R.id.seller_name);
        mSellerVip = (ImageView) rootView.findViewById(R.id.seller_vip);
        mSellerFollow = (TextView) rootView.findViewById(R.id.seller_follow);
        mSellerGoodLayout = (LinearLayout) rootView.findViewById(R.id.seller_good_layout);
        mSellerGoodTotal = (TextView) rootView.findViewById(R.id.seller_good_total);
        mSellerVideoLayout = (LinearLayout) rootView.findViewById(R.id.seller_video_layout);
        mSellerVideoTotal = (TextView) rootView.findViewById(R.id.seller_video_total);
        mSellerFollowLayout = (LinearLayout) rootView.findViewById(R.id.seller_follow_layout);
        mSellerFollowTotal = (TextView) rootView.findViewById(R.id.seller_follow_total);
        mSellerStroe = (TextView) rootView.findViewById(R.id.seller_stroe);
    }

    private void bindEvent() {
        // A host gets no listeners at all, so onClick only runs when the viewer is not the seller.
        if(!isHost){
            mSellerPhoto.setOnClickListener(this);
            mSellerFollow.setOnClickListener(this);
            mSellerStroe.setOnClickListener(this);
            mSellerGoodLayout.setOnClickListener(this);
            mSellerVideoLayout.setOnClickListener(this);
        }
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        if(!isHost) {
            mSellerFollow.setVisibility(VISIBLE);
            mSellerStroe.setVisibility(VISIBLE);
        } else {
            mSellerFollow.setVisibility(GONE);
            mSellerStroe.setVisibility(GONE);
        }
        // An empty headPic skips loading and leaves the avatar as the layout defines it.
        if (!"".equals(sellerInfo.headPic))
            ImageLoader.getInstance().displayImage(sellerInfo.headPic + "?imageView2/1/w/100/h/100", mSellerPhoto, DisplayImageUtils.getOptionsForBanner());
        mSellerName.setText(sellerInfo.userName);
        // vip 1 shows the badge and vipFrom 0 to 4 picks one of five drawables; any other vipFrom
        // leaves the badge visible with the layout's own image.
        if (sellerInfo.vip == 1) {
            mSellerVip.setVisibility(VISIBLE);
            if (sellerInfo.vipFrom == 0)
                mSellerVip.setImageResource(R.drawable.ic_vip_personal_hor);
            else if (sellerInfo.vipFrom == 1)
                mSellerVip.setImageResource(R.drawable.ic_vip_reder_hor);
            else if (sellerInfo.vipFrom == 2)
                mSellerVip.setImageResource(R.drawable.ic_vip_merchant_hor);
            else if (sellerInfo.vipFrom == 3)
                mSellerVip.setImageResource(R.drawable.ic_vip_enterprise_hor);
            else if (sellerInfo.vipFrom == 4)
                mSellerVip.setImageResource(R.drawable.ic_vip_official_hor);
        }
        else
            mSellerVip.setVisibility(GONE);
        // isIntro 0 means not followed; any other value is shown as followed.
        mSellerFollow.setText(sellerInfo.isIntro == 0 ? "＋关注" : "已关注");
        mSellerGoodTotal.setText(String.valueOf(sellerInfo.productCount));
        mSellerVideoTotal.setText(String.valueOf(sellerInfo.programCount));
        mSellerFollowTotal.setText(String.valueOf(sellerInfo.fansNum));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.seller_photo://藏家头像
                // isLogin gates only the avatar and follow taps; goods, programs and store open
                // without a login check.
                if(((BaseActivity)getContext()).isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCT_DETAILS)) {
                    mIntent = new Intent(getContext(), PersonalPageActivity.class);
                    bundle = new Bundle();
                    bundle.putParcelable(UserInfo.class.toString(), sellerInfo);
                    mIntent.putExtra(Bundle.class.toString(), bundle);
                    // Extra names are passed exactly as written, including "mGusetId"; a receiver
                    // must look them up with the same strings.
                    mIntent.putExtra("mGusetId", sellerInfo.userId);
                    mIntent.putExtra("role", sellerInfo.role);
                    getContext().startActivity(mIntent);
                }
                break;

            case R.id.seller_follow://关注
                if (((BaseActivity)getContext()).isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCT_DETAILS)) {
                    // Only an unfollowed seller triggers a request; if already followed, a toast
                    // is shown, so this card offers no unfollow.
                    if (sellerInfo.isIntro == 0)
                        changeFollow(sellerInfo.userId);
                    else
                        ((BaseActivity) getContext()).getToastTip().showToast("你已经关注了该卖家");
                }
                break;

            case R.id.seller_good_layout://商品
                // The goods tap and the store tap make the same call with the same arguments.
                ActivityHelper.entryUserStore((Activity) getContext(), sellerInfo, sellerInfo.userId, isHost, false);
                break;

            case R.id.seller_video_layout://程序
                mIntent = new Intent(getContext(), PersonalProgramsActivity.class);
                // false is passed regardless of the field, which matches anyway since this
                // listener is only wired when isHost is false.
                mIntent.putExtra("isHost", false);
                bundle = new Bundle();
                bundle.putParcelable(UserInfo.class.toString(), sellerInfo);
                mIntent.putExtra(Bundle.class.toString(), bundle);
                getContext().startActivity(mIntent);
                break;

            case R.id.seller_stroe://进店
                ActivityHelper.entryUserStore((Activity) getContext(), sellerInfo, sellerInfo.userId, isHost, false);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MSG_CHANGE_FOLLOW_SUC:
                // Success only moves the state to followed, matching changeFollow, the sole sender
                // of this message; the label then reads 已关注.
                sellerInfo.isIntro = 1;
                mSellerFollow.setText(sellerInfo.isIntro == 0 ? "＋关注" : "已关注");
                break;

            case MSG_CHANGE_FOLLOW_ERR:
                ((BaseActivity)getContext()).getToastTip().showToast("关注失败");
                break;
        }
        // Returning false lets Handler still run its own handleMessage after this callback.
        return false;
    }


    /**
     * 关注他人
     * @param userId:targetId
     */
    private void changeFollow(long userId) {
        // type is set to 1 on every request; this method is only reached while isIntro is 0.
        ChangeFollowUserReq context = new ChangeFollowUserReq();
        context.targetUserId = userId;
        context.type = 1;
        // The callbacks only post a message, leaving every view change to handleMessage on
        // mHandler's thread.
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, context, ChangeFollowUserRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                mHandler.sendEmptyMessage(MSG_CHANGE_FOLLOW_SUC);
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.sendEmptyMessage(MSG_CHANGE_FOLLOW_ERR);
            }
        });
    }

}
