/*
 * Builds the profile header and shows either a full header (when the user's role is seller) or a
 * compact one, both from the same inflated layout. bindUserInfo is the entry point: it stores the
 * user and room, fills the matching section, and attaches click listeners. bindUserCardInfo,
 * resetProgramRoom and resetFollow add or update data later and read the fields that bindUserInfo
 * set, so they should be called after it. mIsGuest is fixed at construction. It decides the
 * background style, the placeholder intro text, which taps open the settings screen, and how card
 * taps are routed. onClick sends every tap to another screen, a popup or the clipboard.
 */
package la.meizhi.app.gogal.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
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
import com.sina.weibo.sdk.tools.LogTool;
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

public class PersonalPageHeadWidget extends FrameLayout implements View.OnClickListener {
    private static final String TAG = PersonalPageHeadWidget.class.toString();
    private Context context;

    private LinearLayout mUserHeadRedLayout;
    private RelativeLayout mUserHeadLayout;
    private RelativeLayout mUserBaseHeadLayout;
    private ImageView mUserHeadBitmap;
    private CircleImageView mUserHeadPic;
    private ImageView mUserRederCard;
    private LinearLayout mUserInfoLayout;
    private TextView mUserNickName;
    private TextView mUserGogalNum;
    private ImageView mUserGogalVip;
    private TextView mUserGogalIntro;
    private TextView mUserCurrentState;
    private LinearLayout mUserFansLayout;
    private TextView mUserFansNum;
    private LinearLayout mUserPraiseLayout;
    private TextView mUserPraiseNum;
    private LinearLayout mUserFocusLayout;
    private TextView mUserFocusNum;


    private RelativeLayout mUserNromalLayout;
    private CircleImageView mUserNromalHeadPic;
    private TextView mUserNromalNickName;
    private TextView mUserNromalGogalIntro;

    private RelativeLayout mUserSalerLayout;

    /**
     * Fixed for the widget's lifetime. When true, the header taps that open the settings screen
     * are not attached, the background becomes a blurred head picture, and the card opens straight
     * to its viewer. It is also forwarded as "intent.extra.ishost" to the fans and follow screen.
     */
    private boolean mIsGuest;

    private UserInfo mUserInfo;

    private UserCardInfo mUserCardInfo;

    private ProgramRoom mProgramRoom;

    /**
     * Scratch intent shared by all navigation paths; each path builds a new one before starting an
     * activity, so no state carries over between taps.
     */
    private Intent mIntent;

    /**
     * Inflates right away, so every view field is non-null before any bind method runs.
     */
    public PersonalPageHeadWidget(@NonNull Context context, boolean mIsGuest) {
        super(context);
        this.context = context;
        this.mIsGuest = mIsGuest;
        setContentView();
    }

    public void setContentView() {
        // Passing this as the root attaches the layout to the widget, and inflate returns that
        // root, so view is this widget itself.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_mine_head_layout, this);
        initView(view);
    }

    private void initView(View view) {
        mUserHeadRedLayout = (LinearLayout) view.findViewById(R.id.user_head_red_layout);
        mUserHeadLayout = (RelativeLayout) view.findViewById(R.id.user_head_layout);
        mUserHeadLayout.setClickable(true);
        mUserBaseHeadLayout = (RelativeLayout) view.findViewById(R.id.user_base_head_layout);
        mUserHeadBitmap = (ImageView) view.findViewById(R.id.user_head_bitmap);
        mUserHeadPic = (CircleImageView) view.findViewById(R.id.user_head_pic);
        mUserRederCard = (ImageView) view.findViewById(R.id.user_reder_card);
        // Hidden until bindUserCardInfo decides whether the card icon shows.
        mUserRederCard.setVisibility(GONE);
        mUserInfoLayout = (LinearLayout) view.findViewById(R.id.user_info_layout);
        mUserNickName = (TextView) view.findViewById(R.id.user_nick_name);
        mUserGogalNum = (TextView) view.findViewById(R.id.user_gogal_num);
        // Hidden until resetProgramRoom receives a room number.
        mUserGogalNum.setVisibility(View.GONE);
        mUserGogalVip = (ImageView) view.findViewById(R.id.user_gogal_vip);
        mUserGogalIntro = (TextView) view.findViewById(R.id.user_gogal_intro);
        mUserCurrentState = (TextView) view.findViewById(R.id.user_current_state);
        // Hidden until resetProgramRoom shows it; it does so only for a guest viewing a seller.
        mUserCurrentState.setVisibility(View.GONE);
        mUserFansLayout = (LinearLayout) view.findViewById(R.id.user_fans_layout);
        mUserFansNum = (TextView) view.findViewById(R.id.user_fans_num);
        mUserPraiseLayout = (LinearLayout) view.findViewById(R.id.user_praise_layout);
        mUserPraiseNum = (TextView) view.findViewById(R.id.user_praise_num);
        mUserFocusLayout = (LinearLayout) view.findViewById(R.id.user_focus_layout);
        mUserFocusNum = (TextView) view.findViewById(R.id.user_focus_num);

        // Looked up on this rather than view, which is the same tree because view is this widget.
        mUserNromalLayout = (RelativeLayout) findViewById(R.id.user_nromal_layout);
        mUserNromalHeadPic = (CircleImageView) findViewById(R.id.user_nromal_head_pic);
        mUserNromalNickName = (TextView) findViewById(R.id.user_nromal_nick_name);
        mUserNromalGogalIntro = (TextView) findViewById(R.id.user_nromal_gogal_intro);

        mUserSalerLayout = (RelativeLayout) findViewById(R.id.user_saler_layout);
    }

    /**
     * userInfo must be non-null because its role is read before any check, so the null check
     * inside the seller branch always passes. Seller users get the full header, plus room data
     * when a room is given. Everyone else gets the compact section, and only the follow and fans
     * counters stay clickable.
     */
    public void bindUserInfo(UserInfo userInfo, ProgramRoom mProgramRoom) {
        this.mUserInfo = userInfo;
        this.mProgramRoom = mProgramRoom;
        if (userInfo.role == UserInfoService.ROLE_SALER) {
            mUserSalerLayout.setVisibility(VISIBLE);
            mUserNromalLayout.setVisibility(GONE);
            if (mUserInfo != null) {
                resetData(mUserInfo);
            }
            if (mProgramRoom != null) {
                resetProgramRoom(mProgramRoom);
            }
            // Only the profile owner can open the settings screen by tapping the header.
            if (!mIsGuest) {
                mUserHeadLayout.setOnClickListener(this);
            }
            mUserCurrentState.setOnClickListener(this);
            mUserGogalVip.setOnClickListener(this);
            mUserGogalNum.setOnClickListener(this);
            mUserHeadPic.setOnClickListener(this);
            mUserFocusLayout.setOnClickListener(this);
            mUserFansLayout.setOnClickListener(this);
        } else {
            mUserSalerLayout.setVisibility(GONE);
            mUserNromalLayout.setVisibility(VISIBLE);
            mUserFocusLayout.setOnClickListener(this);
            mUserFansLayout.setOnClickListener(this);
            resetNromalUserInfo();
        }

    }

    /**
     * Takes effect only after bindUserInfo; before that, the icon stays hidden and gets no
     * listener. The owner always sees the icon. A guest sees it unless ucIsShow is 0. The listener
     * is attached only here, after the field is set, so a card tap always reads the card passed in
     * this call.
     */
    public void bindUserCardInfo(UserCardInfo userCardInfo) {
        this.mUserCardInfo = userCardInfo;
        if (mUserInfo != null) {
            if (!mIsGuest) {
                mUserRederCard.setVisibility(VISIBLE);
            } else {
                mUserRederCard.setVisibility(mUserInfo.ucIsShow == 0 ? GONE : VISIBLE);
            }
            mUserRederCard.setOnClickListener(this);
        }

    }

    /**
     * Fills the compact section from mUserInfo, which bindUserInfo has just stored. It writes the
     * same counter views that resetData writes.
     */
    private void resetNromalUserInfo() {
        if (!mIsGuest) {
            mUserNromalLayout.setOnClickListener(this);
        }
        mUserNromalHeadPic.setOnClickListener(this);
        // Requests the head picture with the same size query string that resetData uses for the
        // full header.
        ImageLoader.getInstance().displayImage(mUserInfo.headPic + "?imageView2/1/w/200/h/200", mUserNromalHeadPic, DisplayImageUtils.getOptionsForHead());
        mUserNromalNickName.setText(mUserInfo.userName);

        // An empty intro is replaced with a placeholder. A guest sees a neutral line, while the
        // owner sees a prompt chosen by mUserInfo.getRole().
        if (StringUtils.isNull(mUserInfo.intro)) {
            mUserNromalGogalIntro.setVisibility(View.VISIBLE);
            if (mIsGuest) {
                mUserNromalGogalIntro.setText(getResources().getString(R.string.user_desc_empty));
            } else {
                if (mUserInfo.getRole() == UserInfoService.ROLE_SALER) {
                    mUserNromalGogalIntro.setText(getResources().getString(R.string.user_desc_empty_role));
                } else {
                    mUserNromalGogalIntro.setText(getResources().getString(R.string.user_desc_empty_no_role));
                }
            }
        } else {
            mUserNromalGogalIntro.setText(mUserInfo.intro);
        }
        mUserFansNum.setText(MathUtils.getStringNum(mUserInfo.fansNum));
        mUserPraiseNum.setText(MathUtils.getStringNum(mUserInfo.praiseNum));
        mUserFocusNum.setText(MathUtils.getStringNum(mUserInfo.concernNum));
    }

    /**
     * In guest mode, the red strip is hidden and the background is later replaced by a blurred
     * copy of the head picture. In owner mode, the strip is shown and the head-bitmap view is
     * hidden. Both modes then fill the avatar, name, VIP badge, intro and counters the same way.
     */
    private void resetData(UserInfo userInfo) {
        if (mIsGuest) {
            mUserHeadRedLayout.setVisibility(View.GONE);
            // 用模糊后的头像替换背景
            ImageLoader.getInstance().loadImage(userInfo.headPic + "?imageView2/1/w/200/h/200", new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Failed or cancelled loads leave the background as it is; the head-bitmap
                    // view is revealed only once a bitmap actually arrives.
                    if (bitmap != null) {
                        mUserHeadBitmap.setVisibility(VISIBLE);
                        Bitmap fastBitmap = FastblurView.fastblur(context, bitmap, 100);
                        mUserBaseHeadLayout.setBackgroundDrawable(new BitmapDrawable(fastBitmap));
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            mUserHeadRedLayout.setVisibility(View.VISIBLE);
            mUserHeadBitmap.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(userInfo.headPic + "?imageView2/1/w/200/h/200", mUserHeadPic, DisplayImageUtils.getOptionsForHead());
        mUserNickName.setText(userInfo.userName);

        // The badge shows only when vip is 1. A vipFrom value outside 0–4 leaves whatever image
        // the view already had.
        if (userInfo.vip == 1) {
            mUserGogalVip.setVisibility(View.VISIBLE);
            if (userInfo.vipFrom == 0) {
                // 个人认证
                mUserGogalVip.setImageResource(R.drawable.ic_vip_personal_hor);
            } else if (userInfo.vipFrom == 1) {
                // 红人认证
                mUserGogalVip.setImageResource(R.drawable.ic_vip_reder_hor);
            } else if (userInfo.vipFrom == 2) {
                // 商家认证
                mUserGogalVip.setImageResource(R.drawable.ic_vip_merchant_hor);
            } else if (userInfo.vipFrom == 3) {
                // 企业认证
                mUserGogalVip.setImageResource(R.drawable.ic_vip_enterprise_hor);
            } else if (userInfo.vipFrom == 4) {
                // 官方认证
                mUserGogalVip.setImageResource(R.drawable.ic_vip_official_hor);
            }
        } else {
            mUserGogalVip.setVisibility(View.GONE);
        }

        if (StringUtils.isNull(userInfo.intro)) {
            mUserGogalIntro.setVisibility(View.VISIBLE);

            if (mIsGuest) {
                mUserGogalIntro.setText(getResources().getString(R.string.user_desc_empty));
            } else {
                // The role is read from mUserInfo rather than the parameter; both are the same
                // object when called from bindUserInfo.
                if (mUserInfo.getRole() == UserInfoService.ROLE_SALER) {
                    mUserGogalIntro.setText(getResources().getString(R.string.user_desc_empty_role));
                } else {
                    mUserGogalIntro.setText(getResources().getString(R.string.user_desc_empty_no_role));
                }
            }
        } else {
            mUserGogalIntro.setText(userInfo.intro);
        }
        mUserFansNum.setText(MathUtils.getStringNum(userInfo.fansNum));
        mUserPraiseNum.setText(MathUtils.getStringNum(userInfo.praiseNum));
        mUserFocusNum.setText(MathUtils.getStringNum(userInfo.concernNum));
    }

    /**
     * Displays the stored count plus one without changing mUserInfo.fansNum. For example, with
     * fansNum 9, each call with true shows 10, never 11. Passing false changes nothing, so the
     * raised number stays until the next bind.
     */
    public void resetFollow(boolean isFollow) {
        if (isFollow) mUserFansNum.setText(MathUtils.getStringNum(mUserInfo.fansNum + 1));
    }

    /**
     * The room number is shown with a fixed prefix that onClick strips before copying, so the two
     * strings must stay identical. The live-state check reads the field mProgramRoom, not the
     * argument. A room passed here directly therefore updates the number, but the state text still
     * comes from the room given to bindUserInfo.
     */
    public void resetProgramRoom(ProgramRoom programRoom) {
        if (programRoom.roomNo == null) {
            mUserGogalNum.setVisibility(View.GONE);
        } else {
            mUserGogalNum.setVisibility(View.VISIBLE);
            mUserGogalNum.setText("够格号：" + programRoom.roomNo);
        }

        // The owner never sees the state line. A guest sees it only when viewing a seller.
        if (!mIsGuest) {
            mUserCurrentState.setVisibility(View.GONE);
        } else {
            if (mUserInfo.role == UserInfoService.ROLE_SALER) {
                mUserCurrentState.setVisibility(View.VISIBLE);
                if (mProgramRoom.state == ProgramRoom.STATE_LIVING) {
                    mUserCurrentState.setText("正在直播");
                    Drawable mDrawable = context.getResources().getDrawable(R.drawable.ic_state_living);
                    // setCompoundDrawables uses the drawable's own bounds, so without this call
                    // the icon would draw at zero size.
                    mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                    mUserCurrentState.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.dp_5));
                    mUserCurrentState.setCompoundDrawables(mDrawable, null, null, null);
                } else {
                    mUserCurrentState.setText("进入直播间");
                }
            } else {
                mUserCurrentState.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_gogal_num:
                // Removes the display prefix to recover the bare room number before copying. The
                // toast requires the context to be a BaseActivity.
                String gogalNum = mUserGogalNum.getText().toString().replace("够格号：", "").trim();
                TextUtils.copyText(context, gogalNum);
                ((BaseActivity) context).getToastTip().showToast("够格号已复制到粘贴板");
                break;
            // Request code 1 delivers the result to the hosting activity's onActivityResult, not
            // to this widget.
            case R.id.user_nromal_layout:
                ((Activity) context).startActivityForResult(new Intent(context, SettingsUserInfoActivity.class), 1);
                break;
            case R.id.user_nromal_head_pic:
                // 查看头像
                MobclickAgent.onEvent(context, "a_personal_portrait");
                // The viewer receives a one-item list containing only the head picture URL.
                mIntent = new Intent(context, MultiPicDisplayActivity.class);
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(mUserInfo.headPic);
                mIntent.putExtra("intent.extra.data", arrayList);
                context.startActivity(mIntent);
                break;
            // Same settings screen and request code as the compact section's tap.
            case R.id.user_head_layout:
                ((Activity) context).startActivityForResult(new Intent(context, SettingsUserInfoActivity.class), 1);
                break;
            case R.id.user_head_pic:
                MobclickAgent.onEvent(context, "a_personal_portrait");
                mIntent = new Intent(context, MultiPicDisplayActivity.class);
                ArrayList<String> arrayList2 = new ArrayList<>();
                arrayList2.add(mUserInfo.headPic);
                mIntent.putExtra("intent.extra.data", arrayList2);
                context.startActivity(mIntent);
                break;
            case R.id.user_reder_card:
                // Routing depends on the card state set by bindUserCardInfo.
                identRederCard(mUserCardInfo.state);
                break;
            case R.id.user_gogal_vip:
                showPopupWindow(mUserGogalVip);
                break;
            case R.id.user_current_state:
                // A live room opens through LoadProgramHelper, which receives the activity in both
                // roles. Any other state opens the appointment screen with the room under
                // "programRoom".
                if (mProgramRoom.state == ProgramRoom.STATE_LIVING) {
                    LoadProgramHelper.handleOpenProgramRoom((BaseActivity) context, (BaseActivity) context, mProgramRoom);
                } else {
                    mIntent = new Intent(context, AppointmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("programRoom", mProgramRoom);
                    mIntent.putExtra("bundle", bundle);
                    context.startActivity(mIntent);
                }
                break;
            case R.id.user_fans_layout:
                MobclickAgent.onEvent(context, "a_personal_fans");
                // The constant passed selects which list the fans and follow screen opens on.
                showConcernAndFans(ConcernAndFansActivity.FANS);
                break;
            case R.id.user_focus_layout:
                MobclickAgent.onEvent(context, "a_personal_follow");
                showConcernAndFans(ConcernAndFansActivity.CONCERN);
                break;
            default:
                break;
        }
    }

    /**
     * A guest always goes to the card viewer. For the owner, STATE_PASS opens the viewer.
     * STATE_NONE opens the info form if the signed-in app user is a seller; otherwise it offers a
     * dialog that leads to the auth screen. Every other state opens the info form for editing. The
     * seller check reads the app-wide user service, not mUserInfo.
     */
    private void identRederCard(int state) {
        LogTool.logK(mIsGuest + "identRederCard:" + state);
        if (mIsGuest) {
            mIntent = new Intent(context, RederCardActivity.class);
            mIntent.putExtra("where", RederCardActivity.INTENT_FROM_USER_PAGE);
            Bundle bundle = new Bundle();
            bundle.putParcelable("userCard", mUserCardInfo);
            mIntent.putExtra("bundle", bundle);
            context.startActivity(mIntent);
        } else {
            if (state == UserCardInfo.STATE_NONE) {
                if (AppImp.getApp().getUS().getRole() == UserInfoService.ROLE_SALER) {
                    mIntent = new Intent(context, RederInfoActivity.class);
                    mIntent.putExtra("where", 0);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cardInfo", mUserCardInfo);
                    mIntent.putExtra("bundle", bundle);
                    context.startActivity(mIntent);
                } else {
                    // 提示先认证，可跳转到认证页面
                    final TwoButtonAlertWindow window = new TwoButtonAlertWindow((Activity) context);
                    window.setCanceledOnTouchOutside(true);
                    window.setCancelable(true);
                    window.setMessage("未开通红人权限，请先认证为够格红人");
                    window.setLeftBtn("立即认证", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                            mIntent = new Intent(context, ApplyAuthActivity.class);
                            context.startActivity(mIntent);
                        }
                    });
                    window.setRightBtnText("暂不认证", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                        }
                    });
                    window.show();
                }
            } else if (state == UserCardInfo.STATE_PASS) {
                mIntent = new Intent(context, RederCardActivity.class);
                mIntent.putExtra("where", RederCardActivity.INTENT_FROM_USER_PAGE);
                Bundle bundle = new Bundle();
                bundle.putParcelable("userCard", mUserCardInfo);
                mIntent.putExtra("bundle", bundle);
                context.startActivity(mIntent);
            } else {
                mIntent = new Intent(context, RederInfoActivity.class);
                mIntent.putExtra("where", 0);
                Bundle bundle = new Bundle();
                bundle.putParcelable("cardInfo", mUserCardInfo);
                mIntent.putExtra("bundle", bundle);
                context.startActivity(mIntent);
            }
        }
    }

    /**
     * Builds a popup listing mUserInfo.vipRemarks below the anchor view. It is shown only when
     * that list is non-null and has at least one entry. The title is set only for vipFrom 0 or 1;
     * other values keep the layout's title.
     */
    public void showPopupWindow(View view) {
        View vipView = LayoutInflater.from(context).inflate(R.layout.layout_vip_popup_window, null);

        // Being focusable and having a background drawable lets a touch outside the popup dismiss
        // it.
        final PopupWindow mPopupWindow = new PopupWindow(vipView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popup_window));

        ListView mVipRemarkList = (ListView) vipView.findViewById(R.id.vip_remarks_list);
        TextView mRemarkTitle = (TextView) vipView.findViewById(R.id.remark_title);

        if (mUserInfo.vipFrom == 0) {
            mRemarkTitle.setText("够格官方认证个人");
        } else if (mUserInfo.vipFrom == 1) {
            mRemarkTitle.setText("够格官方认证品牌");
        }

        ArrayAdapter adapter = null;
        if (mUserInfo.vipRemarks != null) {
            adapter = new ArrayAdapter<>(context, R.layout.item_popup_window, R.id.vip_remark, mUserInfo.vipRemarks);
            mVipRemarkList.setAdapter(adapter);
        }

        if (adapter != null && adapter.getCount() != 0) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            mPopupWindow.showAsDropDown(view);
        }
    }

    /**
     * position selects the opening list. The user id and mIsGuest tell the target screen whose
     * lists to load.
     */
    private void showConcernAndFans(int position) {
        mIntent = new Intent(context, ConcernAndFansActivity.class);
        mIntent.putExtra("intent.concernandfans", position);
        mIntent.putExtra("intent.extra.userid", mUserInfo.userId);
        mIntent.putExtra("intent.extra.ishost", mIsGuest);
        context.startActivity(mIntent);
    }
}
