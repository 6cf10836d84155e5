/*
 * Shows the result of a red-packet claim as a centred, full-screen popup. onCreateWindow calls
 * setContentView, which maps the return code to a layout and a RedPacketHolder type, shows the
 * popup, fills it from the packet's sender in bindDatas and wires the buttons in initEvents.
 * Nothing is shown if no layout matches. Close and share dismiss the popup, and share then opens
 * the share sheet and reports back through OnRedPacketListener. Details opens a
 * RedPacketDetailsWindow with the same packet and amount.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.OnSharedListener;
import la.meizhi.app.gogal.activity.lvb.redpacket.presenter.BaseWindow;
import la.meizhi.app.gogal.activity.lvb.redpacket.presenter.RedPacketHolder;
import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PopupFloatWindow;
import la.meizhi.app.utils.ShareUtils;

public class RedPacketWindow<T> extends BaseWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Holds either 1 for a successful claim or one of the RedPacketErrorCode claim codes. It picks
     * the layout in setContentView and the greeting in bindDatas.
     */
    private int returnCode;
    /**
     * The amount claimed. Zero counts as nothing claimed: there is no success layout, no sum text
     * and no details click.
     */
    private double getedMoney;
    private RedPacket redPacket;
    /**
     * Supplies the name, id and head picture for the share content. onShare reads it directly, so
     * it must be set through the five-argument constructor before sharing.
     */
    private UserInfo hostInfo;
    private RedPacketHolder mRedPacketHolder = null;
    private Activity mActivity;
    private PopupFloatWindow mFloatWindow;
    private OnRedPacketListener mRedPacketListener;

    /**
     * Leaves returnCode at 0 and redPacket null, so setContentView matches no case and returns
     * without showing anything.
     */
    public RedPacketWindow(Activity activity) {
        this.mActivity = activity;
    }

    public RedPacketWindow(Activity activity, int returnCode, double getedMoney, RedPacket redPacket, UserInfo userInfo) {
        this.mActivity = activity;
        this.returnCode = returnCode;
        this.getedMoney = getedMoney;
        this.redPacket = redPacket;
        this.hostInfo = userInfo;
    }

    @Override
    public void onCreateWindow() {
        super.onCreateWindow();
        setContentView();
    }

    public void setContentView() {

        View view = null;

        // holder type: 0 success, 1 none left, 2 follow host, 3 buy from host
        switch (returnCode) {
            case RedPacketErrorCode.ERROR_CODE_49007:
                view = LayoutInflater.from(mActivity).inflate(R.layout.window_follow_red_packet, null);
                mRedPacketHolder = new RedPacketHolder(view, 2);
                break;

            case RedPacketErrorCode.ERROR_CODE_49008:
                view = LayoutInflater.from(mActivity).inflate(R.layout.window_follow_red_packet, null);
                mRedPacketHolder = new RedPacketHolder(view, 3);
                break;

            case RedPacketErrorCode.ERROR_CODE_49009:
                view = LayoutInflater.from(mActivity).inflate(R.layout.window_none_red_packet, null);
                mRedPacketHolder = new RedPacketHolder(view, 1);
                break;

            case 1:
                if (getedMoney != 0) {
                    view = LayoutInflater.from(mActivity).inflate(R.layout.window_success_red_packet, null);
                    mRedPacketHolder = new RedPacketHolder(view, 0);
                }
                break;
        }
        // Returning here skips initPopupWindow, bindDatas and initEvents, all of which rely on the
        // view and the mRedPacketHolder built in the matched case.
        if (view == null) {
            return;
        }
        initPopupWindow(view);
        bindDatas();
        initEvents();
    }

    /**
     * Registers this as the dismiss listener so that onDismiss can turn off the shade enabled
     * here. The popup fills the screen and is centred with no offset.
     */
    private void initPopupWindow(View view) {
        mFloatWindow = new PopupFloatWindow(mActivity);
        mFloatWindow.setOnDismissListener(this);
        mFloatWindow.setAnimationStyle(R.style.upspring_anim);
        mFloatWindow.setOutsideTouchable(true);
        mFloatWindow.setTouchable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        initView(view);
        view.setLayoutParams(params);
        mFloatWindow.initWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFloatWindow.setShade(true);
        mFloatWindow.showAtLocation(Gravity.CENTER, 0, 0);
    }

    //*************************** Presenter ********************************//
    @Override
    public void initEvents() {
        super.initEvents();
        // Close and share are wired for all four holder types. Details is wired only when money
        // was claimed, which matches the success layout.
        mRedPacketHolder.mRedPacketClose.setOnClickListener(this);
        mRedPacketHolder.mRedPacketShare.setOnClickListener(this);
        if (getedMoney != 0) {
            mRedPacketHolder.mRedPacketDetails.setOnClickListener(this);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Shows the packet's sender, read from redPacket.userInfo rather than hostInfo, so
        // redPacket must not be null. A fixed sizing query is appended to the head picture URL
        // before loading.
        mRedPacketHolder.mRedPacketUserName.setText(redPacket.userInfo.userName);
        String picUrl = redPacket.userInfo.headPic;
        if (picUrl != null) {
            ImageLoader.getInstance().displayImage(picUrl + "?imageView2/1/w/200/h/200", mRedPacketHolder.mRedPacketHeadPic, DisplayImageUtils.getOptionsForHead());
        }

        // vip 1 shows the badge, red for vipFrom 0 and blue for vipFrom 1. Any other vipFrom
        // leaves whatever image the layout already had.
        if (redPacket.userInfo.vip == 1) {
            mRedPacketHolder.mRedPacketUserVip.setVisibility(View.VISIBLE);
            if (redPacket.userInfo.vipFrom == 0) {
                mRedPacketHolder.mRedPacketUserVip.setImageResource(R.drawable.ic_v_small_red);
            } else if (redPacket.userInfo.vipFrom == 1) {
                mRedPacketHolder.mRedPacketUserVip.setImageResource(R.drawable.ic_v_small_blue);
            }
        } else {
            mRedPacketHolder.mRedPacketUserVip.setVisibility(View.GONE);
        }

        if (getedMoney != 0) {
            mRedPacketHolder.mRedPacketSum.setText(String.valueOf(getedMoney));
        }

        // The greeting is set only for a successful claim. itemType picks between a live-room
        // packet, a buyers' packet and a fans' packet.
        if (returnCode == 1) {
            if (redPacket.itemType == RedPacket.ITEM_TYPE_NONE) {
                mRedPacketHolder.mRedPacketMessage.setText("恭喜你抢到直播间红包");
            } else if (redPacket.itemType == RedPacket.ITEM_TYPE_BOUGHT) {
                mRedPacketHolder.mRedPacketMessage.setText("恭喜你抢到消费者红包");
            } else if (redPacket.itemType == RedPacket.ITEM_TYPE_FOLLOWED) {
                mRedPacketHolder.mRedPacketMessage.setText("恭喜你抢到粉丝红包");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_packet_close:
                // The null check stops a second tap from dismissing again after the reference has
                // been cleared.
                if (mFloatWindow != null) {
                    mFloatWindow.dismiss();
                    mFloatWindow = null;
                }
                break;

            case R.id.red_packet_share:
                // The popup is dismissed before the share sheet opens, so the two never show
                // together.
                if (mFloatWindow != null) {
                    mFloatWindow.dismiss();
                    mFloatWindow = null;
                }

                onShare();

                break;

            case R.id.red_packet_details:
                skipRedPacketDetail();
                break;
        }
    }

    private void skipRedPacketDetail() {
        // The details window is created and shown at once, and this popup stays open beneath it.
        RedPacketDetailsWindow redPacketDetailsWindow = new RedPacketDetailsWindow(mActivity, redPacket, getedMoney);
        redPacketDetailsWindow.onCreateWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFloatWindow = null;
    }

    @Override
    public void onDismiss() {
        // Turns off the shade that initPopupWindow switched on.
        mFloatWindow.setShade(false);
    }

    private void onShare() {
        String shareText = hostInfo.userName + "正在够格直播发福利，一起来参与直播吧～";
        String shareTitle = "我在够格直播间抢红包，快来和我一起比比手速吧～";
        String shareUrl;
        // CmdConnector.NETWORK equal to 1 selects the first of two share-page base addresses. Both
        // append the host's userId and close=false.
        if (CmdConnector.NETWORK == 1) {
            shareUrl = "http://test-web.shop.example/app/directSeeded.html?userId=" + hostInfo.userId + "&close=false";
        } else {
            shareUrl = "http://www.shop.example/app/directSeeded.html?userId=" + hostInfo.userId + "&close=false";
        }
        ShareEntity shareEntity = new ShareEntity(mActivity.getString(R.string.app_name), shareTitle, shareText,
                shareUrl, hostInfo.headPic, ImageLoader.getInstance().loadImageSync("drawable://2130838174"),
                0);
        // The listener fires only after a completed share. It passes the current session user's
        // info, not the host's.
        ShareUtils.showShareView((BaseActivity) mActivity, shareEntity, new OnSharedListener() {
            @Override
            public void onShared() {
                if (mRedPacketListener != null) {
                    mRedPacketListener.onShare(AppImp.getApp().getUS().getUserInfo());
                }
            }
        });
    }

    /**
     * Optional. If it is never set, sharing still works but nothing is reported.
     */
    public void setOnRedPacketListener(OnRedPacketListener redPacketListener) {
        this.mRedPacketListener = redPacketListener;
    }
}
