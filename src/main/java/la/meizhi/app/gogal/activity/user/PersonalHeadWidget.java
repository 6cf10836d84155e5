/*
 * Renders the header of a user profile page in one of two layouts, a richer one for users whose
 * role is ROLE_SALER and a plain one for everyone else, and turns taps on its parts into
 * navigation. The constructor inflates both layouts at once; setUserInfo then stores the user and
 * room, works out whether the profile belongs to the signed-in account and whether the user is a
 * saler, fills the views and attaches click listeners. Clicks are dispatched by view id to an
 * avatar viewer, the fans or follow lists, the card screens, a copy-to-clipboard action, a remarks
 * popup, or the live room or appointment screen. mUserInfo, mProgramRoom, mUserCardInfo and the
 * two flags are shared by the rendering and click code, so setUserInfo must run before
 * resetUserInfo, resetFollow or any click, and card clicks do nothing until setUserCardInfo has
 * been called.
 */
package la.meizhi.app.gogal.activity.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.FastblurView;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.lvb.appointment.AppointmentActivity;
import la.meizhi.app.gogal.activity.lvb.auth.ApplyAuthActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederCardActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederInfoActivity;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserCardInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.MultiPicDisplayActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.TextUtils;

/**
 * Both layouts live in one inflated view tree; refreshUserInfoView shows exactly one of them,
 * chosen by isAnchor.
 */
public class PersonalHeadWidget extends FrameLayout implements View.OnClickListener {

    //特殊用户
    private RelativeLayout mPersonalSpecialLayout;
    private ImageView mPersonalSpecialHeadBitmap;
    private RelativeLayout mPersonalSpecialHeadLayout;
    private CircleImageView mPersonalSpecialHeadPic;
    private ImageView mPersonalSpecialRederCard;
    private LinearLayout mPersonalSpecialInfoLayout;
    private TextView mPersonalSpecialNickName;
    private TextView mPersonalSpecialGogalNum;
    private ImageView mPersonalSpecialGogalVip;
    private TextView mPersonalSpecialGogalIntro;
    private TextView mPersonalSpecialCurrentState;

    //普通用户
    private ImageView mPersonalNromalBitmap;
    private RelativeLayout mPersonalNromalLayout;
    private CircleImageView mPersonalNromalHeadPic;
    private TextView mPersonalNromalNiceName;
    private TextView mPersonalNromalIntro;
    private LinearLayout mPersonalNromalFansLayout;
    private TextView mPersonalNromalFansNum;
    private LinearLayout mPersonalNromalPraiseLayout;
    private TextView mPersonalNromalPraiseNum;
    private LinearLayout mPersonalNromalFocusLayout;
    private TextView mPersonalNromalFocusNum;

    private Context context;
    /**
     * True when the shown user is the signed-in account; it shapes card visibility, the state
     * button, the empty-intro wording and where a card click leads.
     */
    private boolean isHost = false;
    /**
     * True for users with role ROLE_SALER; it picks the layout and which avatar receives click
     * listeners.
     */
    private boolean isAnchor = false;

    private UserInfo mUserInfo;
    private ProgramRoom mProgramRoom;
    /**
     * Stays null until setUserCardInfo is called, and while it is null a tap on the card icon does
     * nothing.
     */
    private UserCardInfo mUserCardInfo;
    /**
     * Reused by every navigation path; it holds the last Intent that was built.
     */
    private Intent mIntent;

    public PersonalHeadWidget(@NonNull Context context) {
        super(context);
        this.context = context;
        setContentView();
    }

    /**
     * Neither argument may be null: userInfo is read at once, and programRoom is read while
     * rendering the saler layout. Calling this again re-renders and re-attaches the same listener,
     * which replaces the previous one.
     */
    public void setUserInfo(UserInfo userInfo, ProgramRoom programRoom) {
        mUserInfo = userInfo;
        mProgramRoom = programRoom;
        // Compares the shown user's id with the session's id; an equal id marks the page as the
        // viewer's own.
        isHost = userInfo.userId == AppImp.getApp().getAS().getUserId();
        isAnchor = userInfo.role == UserInfoService.ROLE_SALER;
        refreshUserInfoView();
        bindEvent();
    }

    public void setUserCardInfo(UserCardInfo cardInfo) {
        mUserCardInfo = cardInfo;
        refreshRederCardView();
    }

    private void setContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_personal_head_normal, this);
        initView(view);
    }

    private void initView(View view) {
        mPersonalSpecialLayout = (RelativeLayout) view.findViewById(R.id.personal_special_frame);
        mPersonalSpecialHeadBitmap = (ImageView) view.findViewById(R.id.personal_special_head_bitmap);
        mPersonalSpecialHeadLayout = (RelativeLayout) view.findViewById(R.id.personal_special_head_layout);
        mPersonalSpecialHeadPic = (CircleImageView) view.findViewById(R.id.personal_special_head_pic);
        mPersonalSpecialRederCard = (ImageView) view.findViewById(R.id.personal_special_reder_card);
        mPersonalSpecialInfoLayout = (LinearLayout) view.findViewById(R.id.personal_special_info_layout);
        mPersonalSpecialNickName = (TextView) view.findViewById(R.id.personal_special_nick_name);
        mPersonalSpecialGogalNum = (TextView) view.findViewById(R.id.personal_special_gogal_num);
        mPersonalSpecialGogalVip = (ImageView) view.findViewById(R.id.personal_special_gogal_vip);
        mPersonalSpecialGogalIntro = (TextView) view.findViewById(R.id.personal_special_gogal_intro);
        mPersonalSpecialCurrentState = (TextView) view.findViewById(R.id.personal_special_current_state);

        mPersonalNromalBitmap = (ImageView) view.findViewById(R.id.personal_nromal_bitmap);
        mPersonalNromalLayout = (RelativeLayout) view.findViewById(R.id.personal_nromal_layout);
        mPersonalNromalHeadPic = (CircleImageView) view.findViewById(R.id.personal_nromal_head_pic);
        mPersonalNromalNiceName = (TextView) view.findViewById(R.id.personal_nromal_nice_name);
        mPersonalNromalIntro = (TextView) view.findViewById(R.id.personal_nromal_intro);
        mPersonalNromalFansLayout = (LinearLayout) view.findViewById(R.id.personal_nromal_fans_layout);
        mPersonalNromalFansNum = (TextView) view.findViewById(R.id.personal_nromal_fans_num);
        mPersonalNromalPraiseLayout = (LinearLayout) view.findViewById(R.id.personal_nromal_praise_layout);
        mPersonalNromalPraiseNum = (TextView) view.findViewById(R.id.personal_nromal_praise_num);
        mPersonalNromalFocusLayout = (LinearLayout) view.findViewById(R.id.personal_nromal_focus_layout);
        mPersonalNromalFocusNum = (TextView) view.findViewById(R.id.personal_nromal_focus_num);
    }

    /**
     * Saler profiles get clicks on the special avatar, number and VIP badge, plus the state button
     * when someone else is viewing. Other profiles get only the plain avatar. The card icon and
     * the three count rows are wired in every case.
     */
    private void bindEvent() {

        if (isAnchor) {
            mPersonalSpecialHeadPic.setOnClickListener(this);
            mPersonalSpecialGogalNum.setOnClickListener(this);
            mPersonalSpecialGogalVip.setOnClickListener(this);
            if (!isHost) mPersonalSpecialCurrentState.setOnClickListener(this);
        } else {
            mPersonalNromalHeadPic.setOnClickListener(this);
        }
        mPersonalSpecialRederCard.setOnClickListener(this);
        mPersonalNromalFansLayout.setOnClickListener(this);
        mPersonalNromalPraiseLayout.setOnClickListener(this);
        mPersonalNromalFocusLayout.setOnClickListener(this);
    }

    /**
     * Copies the signed-in user's avatar, name and intro from the app session into mUserInfo and
     * renders the header again. A null icon URL becomes "", which is the value the avatar click
     * treats as "no picture".
     */
    public void resetUserInfo() {
        // isHost and isAnchor are not recomputed here, so the layout already chosen stays in place
        // and only the copied fields change on screen.
        mUserInfo.headPic = AppImp.getApp().getUS().getIconUrl() == null ? "" : AppImp.getApp().getUS().getIconUrl();
        mUserInfo.userName = AppImp.getApp().getUS().getUserName();
        mUserInfo.intro = AppImp.getApp().getUS().getIntro();
        refreshUserInfoView();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void refreshUserInfoView() {
        // The two layouts exclude each other, so exactly one is visible after this pair of calls.
        mPersonalSpecialLayout.setVisibility(isAnchor ? View.VISIBLE : View.GONE);
        mPersonalNromalLayout.setVisibility(isAnchor ? View.GONE : View.VISIBLE);
        // The owner always sees the card icon; other viewers see it only when ucIsShow is
        // non-zero.
        if (isHost) mPersonalSpecialRederCard.setVisibility(VISIBLE);
        else mPersonalSpecialRederCard.setVisibility(mUserInfo.ucIsShow == 0 ? GONE : VISIBLE);
        if (isAnchor) {
            // The saler layout loads the avatar twice from the same suffixed URL: once
            // asynchronously here to build a blurred backdrop, and once below into the round
            // avatar view. If loading fails or returns null, the backdrop is left as it was.
            ImageLoader.getInstance().loadImage(mUserInfo.headPic + "?imageView2/1/w/200/h/200", new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        mPersonalSpecialHeadBitmap.setVisibility(View.VISIBLE);
                        // Blurs the loaded avatar with FastblurView using the value 20 and shows
                        // the result as the backdrop over the main background colour.
                        Bitmap blurBitmap = FastblurView.fastblur(context, loadedImage, 20);
                        mPersonalSpecialHeadBitmap.setImageBitmap(blurBitmap);
                        mPersonalSpecialHeadBitmap.setBackground(context.getResources().getDrawable(R.color.main_view_background));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            ImageLoader.getInstance().displayImage(mUserInfo.headPic + "?imageView2/1/w/200/h/200", mPersonalSpecialHeadPic, DisplayImageUtils.getOptionsForHead());
            mPersonalSpecialNickName.setText(mUserInfo.userName);
            // An empty intro is replaced by a placeholder. Other viewers get the generic text,
            // while the owner gets a prompt that depends on the owner's role.
            if (StringUtils.isNull(mUserInfo.intro)) {
                mPersonalSpecialGogalIntro.setVisibility(VISIBLE);
                if (!isHost) mPersonalSpecialGogalIntro.setText(getResources().getString(R.string.user_desc_empty));
                else {
                    if (mUserInfo.getRole() == UserInfoService.ROLE_SALER)
                        mPersonalSpecialGogalIntro.setText(getResources().getString(R.string.user_desc_empty_role));
                    else
                        mPersonalSpecialGogalIntro.setText(getResources().getString(R.string.user_desc_empty_no_role));
                }
            } else mPersonalSpecialGogalIntro.setText(mUserInfo.intro);
            // The number is shown with the "够格号：" prefix; the copy handler strips this same
            // prefix, so the two strings have to match.
            mPersonalSpecialGogalNum.setText("够格号：" + mProgramRoom.roomNo);
            // The badge appears only when vip is exactly 1, and vipFrom from 0 to 4 picks its
            // image. For any other vipFrom it stays visible with whatever image it already had.
            if (mUserInfo.vip == 1) {
                mPersonalSpecialGogalVip.setVisibility(VISIBLE);
                if (mUserInfo.vipFrom == 0) {
                    mPersonalSpecialGogalVip.setImageResource(R.drawable.ic_vip_personal_hor);
                } else if (mUserInfo.vipFrom == 1) {
                    mPersonalSpecialGogalVip.setImageResource(R.drawable.ic_vip_reder_hor);
                } else if (mUserInfo.vipFrom == 2) {
                    mPersonalSpecialGogalVip.setImageResource(R.drawable.ic_vip_merchant_hor);
                } else if (mUserInfo.vipFrom == 3) {
                    mPersonalSpecialGogalVip.setImageResource(R.drawable.ic_vip_enterprise_hor);
                } else if (mUserInfo.vipFrom == 4) {
                    mPersonalSpecialGogalVip.setImageResource(R.drawable.ic_vip_official_hor);
                }
            } else mPersonalSpecialGogalVip.setVisibility(GONE);
            // The state button is only for other viewers. A living room shows a live label with an
            // icon on the left, spaced by the dp_5 dimension; any other state shows the enter-room
            // label.
            if (!isHost) {
                mPersonalSpecialCurrentState.setVisibility(VISIBLE);
                if (mProgramRoom.state == ProgramRoom.STATE_LIVING) {
                    mPersonalSpecialCurrentState.setText("正在直播");
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_state_living);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mPersonalSpecialCurrentState.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.dp_5));
                    mPersonalSpecialCurrentState.setCompoundDrawables(drawable, null, null, null);
                } else {
                    mPersonalSpecialCurrentState.setText("进入直播间");
                }
            } else mPersonalSpecialCurrentState.setVisibility(GONE);
        } else {
            // Non-saler profiles get a flat colour backdrop instead of a blurred avatar.
            mPersonalNromalBitmap.setBackground(context.getResources().getDrawable(R.color.cea3267));
            ImageLoader.getInstance().displayImage(mUserInfo.headPic + "?imageView2/1/w/200/h/200", mPersonalNromalHeadPic, DisplayImageUtils.getOptionsForHead());
            mPersonalNromalNiceName.setText(mUserInfo.userName);
            if (StringUtils.isNull(mUserInfo.intro)) {
                mPersonalNromalIntro.setVisibility(VISIBLE);
                if (!isHost) mPersonalNromalIntro.setText(getResources().getString(R.string.user_desc_empty));
                else {
                    if (mUserInfo.getRole() == UserInfoService.ROLE_SALER)
                        mPersonalNromalIntro.setText(getResources().getString(R.string.user_desc_empty_role));
                    else
                        mPersonalNromalIntro.setText(getResources().getString(R.string.user_desc_empty_no_role));
                }
            } else mPersonalNromalIntro.setText(mUserInfo.intro);
        }
        // The three counts are written in both branches, each formatted by MathUtils.getStringNum.
        mPersonalNromalFansNum.setText(MathUtils.getStringNum(mUserInfo.fansNum));
        mPersonalNromalPraiseNum.setText(MathUtils.getStringNum(mUserInfo.praiseNum));
        mPersonalNromalFocusNum.setText(MathUtils.getStringNum(mUserInfo.concernNum));
    }

    private void refreshRederCardView() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Only views given this listener in bindEvent can
        // arrive here.
        switch (v.getId()) {
            case R.id.personal_nromal_head_pic:
                // An empty headPic means there is no picture; resetUserInfo stores "" for a
                // missing URL. Otherwise the viewer receives a one-item list under
                // "intent.extra.data".
                if (!"".equals(mUserInfo.headPic)) {
                    MobclickAgent.onEvent(context, "a_personal_portrait");
                    mIntent = new Intent(context, MultiPicDisplayActivity.class);
                    ArrayList<String> iconList = new ArrayList<>();
                    iconList.add(mUserInfo.headPic);
                    mIntent.putExtra("intent.extra.data", iconList);
                    context.startActivity(mIntent);
                }
                break;
            case R.id.personal_nromal_fans_layout:
                MobclickAgent.onEvent(context, "a_personal_fans");
                showConcernAndFans(ConcernAndFansActivity.FANS);
                break;
            case R.id.personal_nromal_focus_layout:
                MobclickAgent.onEvent(context, "a_personal_follow");
                showConcernAndFans(ConcernAndFansActivity.CONCERN);
                break;
            case R.id.personal_special_head_pic:
                if (!"".equals(mUserInfo.headPic)) {
                    MobclickAgent.onEvent(context, "a_personal_portrait");
                    mIntent = new Intent(context, MultiPicDisplayActivity.class);
                    ArrayList<String> iconList = new ArrayList<>();
                    iconList.add(mUserInfo.headPic);
                    mIntent.putExtra("intent.extra.data", iconList);
                    context.startActivity(mIntent);
                }
                break;
            case R.id.personal_special_reder_card:
                // Routing depends on the card's state and on isHost; see identRederCard.
                if (mUserCardInfo != null) {
                    identRederCard(mUserCardInfo.state);
                }
                break;
            case R.id.personal_special_gogal_num:
                // Recovers the bare number from the label, for example "够格号：12345" becomes "12345"
                // before it is copied.
                String copyText = mPersonalSpecialGogalNum.getText().toString().replace("够格号：", "").trim();
                TextUtils.copyText(context, copyText);
                ((BaseActivity) context).getToastTip().showToast("够格号已复制到粘贴板");
                break;
            case R.id.personal_special_gogal_vip:
                showPopupWindow(v);
                break;
            case R.id.personal_special_current_state:
                // A live room is opened directly; otherwise the appointment screen gets
                // the room under "bundle"/"programRoom".
                if (mProgramRoom != null) {
                    if (mProgramRoom.state == ProgramRoom.STATE_LIVING) {
                        // The context must be a BaseActivity here too, and it is passed for both
                        // of the helper's activity parameters.
                        LoadProgramHelper.handleOpenProgramRoom(((BaseActivity)context), ((BaseActivity)context), mProgramRoom);
                    } else {
                        mIntent = new Intent(context, AppointmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("programRoom", mProgramRoom);
                        mIntent.putExtra("bundle", bundle);
                        context.startActivity(mIntent);
                    }
                }
                break;
        }
    }

    /**
     * Builds a new popup on every tap. Its title comes from vipFrom and its rows from vipRemarks,
     * and it is dismissible by touching outside it. If vipFrom is outside 0 to 4, the title keeps
     * its text from the layout.
     */
    public void showPopupWindow(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_vip_popup_window, null);
        PopupWindow mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popup_window));

        ListView mVipRemarkList = (ListView) view.findViewById(R.id.vip_remarks_list);
        TextView mRemarkTitle = (TextView) view.findViewById(R.id.remark_title);
        if (mUserInfo.vipFrom == 0) {
            mRemarkTitle.setText("够格官方认证个人");
        } else if (mUserInfo.vipFrom == 1) {
            mRemarkTitle.setText("够格官方认证红人");
        } else if (mUserInfo.vipFrom == 2) {
            mRemarkTitle.setText("够格官方认证商家");
        } else if (mUserInfo.vipFrom == 3) {
            mRemarkTitle.setText("够格官方认证企业");
        } else if (mUserInfo.vipFrom == 4) {
            mRemarkTitle.setText("够格官方认证");
        }
        ArrayAdapter adapter = null;
        if (mUserInfo.vipRemarks != null) {
            adapter = new ArrayAdapter<>(context, R.layout.item_popup_window, R.id.vip_remark, mUserInfo.vipRemarks);
            mVipRemarkList.setAdapter(adapter);
        }

        // The popup drops down below the tapped badge only when vipRemarks is non-null and has at
        // least one entry; otherwise nothing is shown.
        if (adapter != null && adapter.getCount() != 0) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            mPopupWindow.showAsDropDown(v);
        }
    }

    /**
     * flag is passed as "intent.concernandfans".
     */
    private void showConcernAndFans(int flag) {
        // The target screen also receives the profile's user id and, under "intent.extra.ishost",
        // the negation of isHost, so it gets true when someone else's profile is open.
        mIntent = new Intent(context, ConcernAndFansActivity.class);
        mIntent.putExtra("intent.concernandfans", flag);
        mIntent.putExtra("intent.extra.userid", mUserInfo.userId);
        mIntent.putExtra("intent.extra.ishost", !isHost);
        context.startActivity(mIntent);
    }

    /**
     * 点击后跳转
     *
     * @param state 由状态判断跳转到哪里
     */
    private void identRederCard(int state) {
        // For other viewers the card state is ignored, and the card screen always opens with the
        // card passed under "userCard".
        if (!isHost) {
            mIntent = new Intent(context, RederCardActivity.class);
            mIntent.putExtra("where", RederCardActivity.INTENT_FROM_USER_PAGE);
            Bundle bundle = new Bundle();
            bundle.putParcelable("userCard", mUserCardInfo);
            mIntent.putExtra("bundle", bundle);
            context.startActivity(mIntent);
            return;
        }
        // For the owner, STATE_NONE splits on the signed-in role: a saler goes straight to the
        // card-info form, while others get a dialog offering authentication.
        if (state == UserCardInfo.STATE_NONE) {
            if (AppImp.getApp().getUS().getRole() == UserInfoService.ROLE_SALER) {
                mIntent = new Intent(context, RederInfoActivity.class);
                mIntent.putExtra("where", 0);
                Bundle bundle = new Bundle();
                bundle.putParcelable("cardInfo", mUserCardInfo);
                mIntent.putExtra("bundle", bundle);
                context.startActivity(mIntent);
            } else {
                // The context must be an Activity for the dialog; the left button closes the
                // dialog and opens ApplyAuthActivity, and the right button only closes it.
                final TwoButtonAlertWindow window = new TwoButtonAlertWindow((Activity) context);
                window.setCanceledOnTouchOutside(true);
                window.setCancelable(true);
                window.setMessage("未开通红人权限，请先认证为够格红人");
                window.setLeftBtn("立即认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        window.dismiss();
                        mIntent = new Intent(context, ApplyAuthActivity.class);
                        context.startActivity(mIntent);
                    }
                });
                window.setRightBtnText("暂不认证", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        window.dismiss();
                    }
                });
                window.show();
            }
        } else if (state == UserCardInfo.STATE_PASS) {
            //点击后展示自己的红片信息
            mIntent = new Intent(context, RederCardActivity.class);
            mIntent.putExtra("where", RederCardActivity.INTENT_FROM_USER_PAGE);
            Bundle bundle = new Bundle();
            bundle.putParcelable("userCard", mUserCardInfo);
            mIntent.putExtra("bundle", bundle);
            context.startActivity(mIntent);
        } else {
            // Any state other than STATE_NONE and STATE_PASS opens the card-info form with "where"
            // set to 0, the same screen a saler reaches from STATE_NONE.
            mIntent = new Intent(context, RederInfoActivity.class);
            mIntent.putExtra("where", 0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cardInfo", mUserCardInfo);
            mIntent.putExtra("bundle", bundle);
            context.startActivity(mIntent);
        }
    }

    /**重置关注度*/
    public void resetFollow(boolean isFollow) {
        // Shows one more fan without changing mUserInfo.fansNum, for example 9 fans display as
        // getStringNum(10); repeated calls keep showing the same number, and false leaves the text
        // untouched.
        if (isFollow) {
            mPersonalNromalFansNum.setText(MathUtils.getStringNum(mUserInfo.fansNum+1));
        }
    }
}
