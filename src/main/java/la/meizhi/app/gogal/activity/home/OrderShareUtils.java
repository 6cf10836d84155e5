/*
 * Shows a full-screen dialog for one upcoming live broadcast, with its host, title, time, booking
 * count and booking state. All state lives in static fields, so only one dialog at a time is
 * tracked. shareDialogView builds and shows the dialog, intiView binds the static view fields and
 * click handlers, and initInfo writes the item's data into them, so initInfo needs intiView to
 * have run first. Booking and share taps go to the static OnHanlerNotifyListener. Dismissing the
 * current dialog, or calling dismiss, sets every static field to null, the listener included.
 */
package la.meizhi.app.gogal.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.StringUtils;

/**
 * 分享
 *
 */
public class OrderShareUtils {

    /**
     * The dialog currently tracked. A new shareDialogView call replaces it, and clearViews sets it
     * back to null.
     */
    private static Dialog mDialog;
    private static ImageView mBackImage;
    private static ImageView mOrderImage;
    private static ImageView mShareImage;
    private static ImageView mOrderVip;
    private static CircleImageView mPhotoImage;
    private static TextView mTitleText;
    private static TextView mContextText;
    private static TextView mNmaeText;
    private static TextView mTimeText;
    private static TextView mTakeNum;

    /**
     * 显示直播预告对话框
     * 
     * @param activity
     * @param info
     */
    public static void shareDialogView(final Context activity, HeraldInfo info) {
        mDialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only the dismissal of the dialog still held in mDialog clears state. If an older
                // dialog closes after a newer one was opened, the newer dialog's views and
                // listener are kept.
                if (d == mDialog) {
                    clearViews();
                }
            }
        });
        // The inflated layout is added with full width and height, since inflating with a null
        // root leaves it without layout parameters of its own.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        View view = LayoutInflater.from(activity).inflate(R.layout.notify_live_layout, null);
        mDialog.addContentView(view, layoutParams);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // intiView must come before initInfo, because initInfo writes into the static fields that
        // intiView assigns.
        intiView(activity, view, info);
        initInfo(info, activity);
    }

    /**
     * Looks up each view of the dialog layout into its static field and attaches the click
     * handlers. The handlers capture the item, and read the listener and the dialog at click time.
     */
    public static void intiView(final Context activity, View view, final HeraldInfo info) {
        mBackImage = (ImageView) view.findViewById(R.id.notify_dialog_back);
        mPhotoImage = (CircleImageView) view.findViewById(R.id.notify_dialog_photo);
        mOrderVip = (ImageView) view.findViewById(R.id.notify_dialog_vip);
        mTitleText = (TextView) view.findViewById(R.id.notify_dialog_title);
        mNmaeText = (TextView) view.findViewById(R.id.notify_dialog_name);
        mContextText = (TextView) view.findViewById(R.id.notify_dialog_context);
        mTimeText = (TextView) view.findViewById(R.id.notify_dialog_time);
        mOrderImage = (ImageView) view.findViewById(R.id.notify_dialog_order);
        mShareImage = (ImageView) view.findViewById(R.id.notify_dialog_share);
        mTakeNum = (TextView) view.findViewById(R.id.notify_dialog_num);
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        mOrderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking tap only notifies the listener and leaves the dialog open.
                if (onHanlerNotifyListener != null) {
                    onHanlerNotifyListener.onNotifyOrder(info);
                }
            }
        });
        mShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHanlerNotifyListener != null) {
                    // The callback runs before dismissal, because dismissing this dialog triggers
                    // clearViews, which sets the listener to null.
                    onHanlerNotifyListener.onNotifyShare(info);
                    mDialog.dismiss();
                }
            }
        });
        mPhotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first. Then, if the item has a user, the tap is logged to
                // both analytics services and the user page is opened; the cast requires the
                // Context given to shareDialogView to be an Activity.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                UserInfo user = info.info.user;
                if (user != null) {
                    StatService.trackCustomEvent(activity, "a_main_user_head", "\u4e3b\u754c\u9762 \u5934\u50cf");
                    MobclickAgent.onEvent(activity, "a_trailer_portrait");
                    ActivityHelper.showUser((Activity) activity, user);
                }
            }
        });
    }

    /**
     * Requires intiView to have bound the static views for the same dialog, and a non-null
     * notifyItem.info.user, whose fields are read directly.
     */
    public static void initInfo(HeraldInfo notifyItem, Context context) {
        String headPic = notifyItem.info.user.headPic;
        /** 头像 */
        if (!StringUtils.isNull(headPic)) {
            headPic = headPic + "?imageView2/1/w/200/h/200";
        }
        ImageLoader.getInstance().displayImage(headPic, mPhotoImage, DisplayImageUtils.getOptionsForHead());

        /** 是否为VIP */
        if (notifyItem.info.user.vip == 1) {
            mOrderVip.setVisibility(View.VISIBLE);
            if (notifyItem.info.user.vipFrom == 0) {
                /** 个人 */
                mOrderVip.setImageResource(R.drawable.ic_vip_personal);
            } else if (notifyItem.info.user.vipFrom == 1) {
                /** 达人 */
                mOrderVip.setImageResource(R.drawable.ic_vip_reder);
            } else if (notifyItem.info.user.vipFrom == 2) {
                /** 机构 */
                mOrderVip.setImageResource(R.drawable.ic_vip_merchant);
            } else if (notifyItem.info.user.vipFrom == 3) {
                /** 企业 */
                mOrderVip.setImageResource(R.drawable.ic_vip_enterprise);
            } else if (notifyItem.info.user.vipFrom == 4) {
                /** 官方 */
                mOrderVip.setImageResource(R.drawable.ic_vip_official);
            }
        } else {
            mOrderVip.setVisibility(View.GONE);
        }
        /** 名字 */
        mNmaeText.setText(notifyItem.info.user.userName);
        /** 直播标题 */
        mContextText.setText(notifyItem.info.title);
        /** 直播日期时间 */
        String[] dataTime = DateUtils.getDateByNotify(context, notifyItem.info.prevueTime * 1000L);
        // The date and time strings are joined with nothing between them. As in the list rows,
        // prevueTime is multiplied by 1000L to give a long millisecond value.
        mTimeText.setText(dataTime[0] + dataTime[1]);
        /** 预订人数 */
        mTakeNum.setText(notifyItem.takeNum + "");
        /** 直播预订状态 */
        if (notifyItem.info.isTaked == 1) {
            // An isTaked value of 1 shows the booked icon; any other value shows the bookable one.
            mOrderImage.setImageResource(R.drawable.ic_notify_ordered);
        } else {
            mOrderImage.setImageResource(R.drawable.ic_notify_order);
        }
    }

    public static void dismiss() {
        // Closes the dialog if it is showing, then drops the static references to it, its views
        // and the listener.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        clearViews();
    }

    /**
     * Runs from the current dialog's dismiss listener and from dismiss, so it can run twice in a
     * row; this is harmless, since it only assigns null. Afterwards the view fields hold nothing
     * until shareDialogView builds a new dialog.
     */
    private static void clearViews() {
        mDialog = null;
        mBackImage = null;
        mOrderImage = null;
        mShareImage = null;
        mOrderVip = null;
        mPhotoImage = null;
        mTitleText = null;
        mContextText = null;
        mNmaeText = null;
        mTimeText = null;
        mTakeNum = null;
        onHanlerNotifyListener = null;
    }

    /**
     * Shared by every dialog; set after shareDialogView and dropped when the dialog closes.
     */
    public static OnHanlerNotifyListener onHanlerNotifyListener;

    public static void setOnHanlerNotifyListener(OnHanlerNotifyListener notifyListener) {
        onHanlerNotifyListener = notifyListener;
    }

}
