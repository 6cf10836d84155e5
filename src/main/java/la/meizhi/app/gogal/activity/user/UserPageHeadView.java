/*
 * Builds the header of a profile page as a FrameLayout that runs in one of two modes, chosen once
 * in the constructor: the page owner's view or a visitor's (guest) view. bindData stores the
 * UserInfo and fills the profile, product-thumbnail and live-notice sections, and it starts
 * fetches for any list that is still empty. doRefresh re-requests the user's room, red card,
 * products, prevues and cart count. Each request's callback posts a message to a handler whose
 * callback is this view, so handleMessage stores the result in a field or list and re-binds the
 * matching section. onClick turns taps into launches of other activities, using mUser and mIsGuest
 * to pick the target and its extras.
 */
package la.meizhi.app.gogal.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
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

import com.drabetec.util.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.lvb.appointment.AppointmentActivity;
import la.meizhi.app.gogal.activity.order.OrderListActivity;
import la.meizhi.app.gogal.activity.product.v2.ProductListMgrActivity;
import la.meizhi.app.gogal.activity.product.v2.ProductMgrListActivityV2;
import la.meizhi.app.gogal.activity.user.cart.ShoppingCartActivity;
import la.meizhi.app.gogal.activity.user.distrib.DistributionListActivity;
import la.meizhi.app.gogal.activity.user.mission.MissionActivity;
import la.meizhi.app.gogal.activity.user.mission.MissionIssueActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederCardActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederInfoActivity;
import la.meizhi.app.gogal.activity.user.wallet.WalletHomeActivity;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserCardInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.GetUserInfoReq;
import la.meizhi.app.gogal.proto.account.GetUserInfoRsp;
import la.meizhi.app.gogal.proto.coupon.GetUserCouponListReq;
import la.meizhi.app.gogal.proto.coupon.GetUserCouponListRsp;
import la.meizhi.app.gogal.proto.product.GetProductListReqV2;
import la.meizhi.app.gogal.proto.product.GetProductListRsp;
import la.meizhi.app.gogal.proto.program.GetPrevueListReq;
import la.meizhi.app.gogal.proto.program.GetPrevueListRsp;
import la.meizhi.app.gogal.proto.redcard.UserCardDetailsReq;
import la.meizhi.app.gogal.proto.redcard.UserCardDetailsRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.common.MultiPicDisplayActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.TextUtils;
import la.meizhi.app.utils.ValidateHelper;

public class UserPageHeadView extends FrameLayout implements View.OnClickListener, Handler.Callback {

    /**
     * Page size for prevue requests; the MSG_ constants are the what codes that handleMessage
     * switches on, one success and one failure code per kind of request. MSG_REFRESH_FAIL is
     * shared by the product load and the prevue refresh.
     */
    private static final int PAGE_COUNT = 10;
    private static final int MSG_REFRESH_SUC = 3;
    private static final int MSG_REFRESH_FAIL = 4;
    private static final int MSG_GET_PREVUE_SUC = 5;
    private static final int MSG_GET_PREVUE_ERR = 6;
    private static final int MSG_LOAD_MORE_SUC = 7;
    private static final int MSG_LOAD_MORE_ERR = 8;
    private static final int MSG_GET_COUPON_SUC = 9;
    private static final int MSG_GET_COUPON_FAL = 10;
    private static final int MSG_GET_CART_TOTAL_SUC = 11;
    private static final int MSG_GET_CART_TOTAL_FAIL = 12;
    private static final int MSG_USER_CARD_DETAILS_SUC = 13;
    private static final int MSG_USER_CARD_DETAILS_ERR = 14;
    private static final int MSG_USER_INFO_SUC = 15;
    private static final int MSG_USER_INFO_ERR = 16;
    /**
     * Several paths cast this to BaseActivity (toast, right title button, opening a live room), so
     * the host must be one.
     */
    private Activity mActivity;
    /**
     * True for a visitor's view; it decides which sections show (cart, wallet, orders, mission,
     * follow button) and which screens taps open.
     */
    private boolean mIsGuest;
    /**
     * Null until bindData runs; many click branches, doRefresh and the load methods read it
     * without a null check, so bindData must come first.
     */
    private UserInfo mUser;
    private View mUserSettingView;
    private View mUserInfoView;/*个人信息*/
    private TextView mUserGogalNum;/*个人信息---夏革号*/
    private ImageView mUserCard;
    private ImageView mUserActivities;/*个人信息---最新活动*/
    private ImageView mHeadPicImageView;/*头像*/
    private ImageView mVipView;/*vip标记*/
    private ImageView mArrowView;
    private TextView mDescTextView;
    private TextView mFocusTextView;
    private TextView mPriseNumTextView;/*个人信息---赞数量*/
    private TextView mFansNumTextView;/*个人信息---粉丝数量*/
    private LinearLayout mFansNumL; /*个人信息---粉丝数量*/
    private TextView mFocusNumTextView;/*个人信息---关注数量*/
    private LinearLayout mFocusNumL;/*个人信息---关注数量*/
    private TextView mGuestNotify;
    private TextView mCreateNotify;
    private View mUserProductView;/*商品列表*/
    private ImageView[] mProductImages;/*商品封面*/
    private View mUserOrderView;/*订单信息*/
    private View mUserAnchorFeedback;
    private View mBuyView;/*已买到宝贝*/
    private View mSaleView;/*我卖出的*/
    private View mAnchorView;
    private View mFeedbackView;/*意见反馈*/
    private View mCoupon;/*我的优惠券*/
    private TextView mCouponCount;/*优惠券数量*/
    private View mProgramHeadView;
    private TextView mEmptyProductTextView;/*店铺为空提示信息*/
    private TextView mProductNum;/*店铺*/
    private View mLiveNotifyView;/*直播预告*/
    private View mShoppingCart;/*购物车*/
    private TextView mShoppingCartNum;/*购物车数量*/
    private View mSettingBistribution;/*分销*/
    private View mUserWallet;/*我的钱包*/
    private RelativeLayout mUserMission;/*用户或达人任务列表*/
    /**
     * Prevue page number; loadPrevueList resets it to 1 when it is called as a refresh.
     */
    private int mPage = 1;
    /**
     * total is the product count from the last product response and drives the count label; pTotal
     * is the last cart count.
     */
    private int total = 0, pTotal;
    /**
     * Shared by several click branches, so it only holds the most recently built launch intent.
     */
    private Intent intent;
    /**
     * Built with this view as its callback, so messages posted by the network callbacks below are
     * handled in handleMessage, where all view updates from responses happen.
     */
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);
    /**
     * Stays null until card details arrive, and a tap on the card badge is ignored while it is
     * null.
     */
    private UserCardInfo cardInfo;
    /**
     * Replaced as a whole on each successful product load; it holds at most the first page of four
     * products.
     */
    private List<ProductInfo> mProductList = new ArrayList<>();/*商品列表*/
    private List<ProgramInfo> mPrevueList = new ArrayList<>();/*预告列表*/
    /**
     * Optional; a tap on the follow button does nothing while this is unset.
     */
    private OnUserHeadFocusListener focusListener;
    /**
     * A new popup is built on each badge tap by showPopupWindow, replacing this reference.
     */
    private PopupWindow mPopupWindow;

    /**
     * Inflates the layout, finds the views and registers this view as their click listener. The
     * cart count request starts right away, before any user is bound, because it sends an empty
     * request that needs no user id.
     */
    public UserPageHeadView(Activity context, boolean isGuest) {
        super(context);
        mActivity = context;
        mIsGuest = isGuest;
        LayoutInflater.from(context).inflate(R.layout.widget_homepage_head, this);
        mUserSettingView = findViewById(R.id.user_info);
        mUserSettingView.setOnClickListener(this);
        mUserInfoView = findViewById(R.id.user_headpic);
        mUserInfoView.setOnClickListener(this);

        mUserGogalNum = (TextView) findViewById(R.id.user_gogal_num);
        mUserGogalNum.setOnClickListener(this);

        // The card and activities badges start hidden; the card badge is shown only when card
        // details arrive in handleMessage.
        mUserCard = (ImageView) findViewById(R.id.user_card);
        mUserCard.setVisibility(View.GONE);
        mUserCard.setClickable(true);
        mUserCard.setOnClickListener(this);
        mUserActivities = (ImageView) findViewById(R.id.user_activities);
        mUserActivities.setVisibility(View.GONE);
        mUserActivities.setClickable(true);
        mUserActivities.setOnClickListener(this);
        mHeadPicImageView = (ImageView) findViewById(R.id.img_user);
        mHeadPicImageView.setOnClickListener(this);
        mVipView = (ImageView) findViewById(R.id.user_vip);
        mArrowView = (ImageView) findViewById(R.id.user_right_arrow);
        mDescTextView = (TextView) findViewById(R.id.tv_desc);
        mFocusTextView = (TextView) findViewById(R.id.tv_focus);
        mFocusTextView.setOnClickListener(this);
        mPriseNumTextView = (TextView) findViewById(R.id.num_prise);
        mFansNumTextView = (TextView) findViewById(R.id.num_fans);
        mFansNumL = (LinearLayout) findViewById(R.id.num_fans_ll);
        mFansNumL.setOnClickListener(this);
        mFocusNumTextView = (TextView) findViewById(R.id.num_focus);
        mFocusNumL = (LinearLayout) findViewById(R.id.num_focus_ll);
        mFocusNumL.setOnClickListener(this);
        mGuestNotify = (TextView) findViewById(R.id.txt_live_one);
        mCreateNotify = (TextView) findViewById(R.id.txt_live_notify);
        mCreateNotify.setOnClickListener(this);
        mUserProductView = findViewById(R.id.user_product);
        // Four thumbnail slots. Only the first gets a listener here; bindProductsView attaches a
        // listener and a PItem tag to all four.
        mProductImages = new ImageView[4];
        mProductImages[0] = (ImageView) findViewById(R.id.img_p0);
        mProductImages[1] = (ImageView) findViewById(R.id.img_p1);
        mProductImages[2] = (ImageView) findViewById(R.id.img_p2);
        mProductImages[3] = (ImageView) findViewById(R.id.img_p3);
        mUserProductView.setOnClickListener(this);
        mProductImages[0].setOnClickListener(this);

        mUserOrderView = findViewById(R.id.user_order);
        mUserAnchorFeedback = findViewById(R.id.root_anchor_feedback);
        mBuyView = findViewById(R.id.user_buy_order);
        mSaleView = findViewById(R.id.user_sale_order);
        mAnchorView = findViewById(R.id.user_anchor_life);
        mFeedbackView = findViewById(R.id.user_feedback_sale);
        mCoupon = findViewById(R.id.user_coupon);
        mBuyView.setOnClickListener(this);
        mSaleView.setOnClickListener(this);
        mAnchorView.setOnClickListener(this);
        mFeedbackView.setOnClickListener(this);
        mCoupon.setOnClickListener(this);/* 我的优惠券 */
        mCouponCount = (TextView) findViewById(R.id.user_count_coupon);

        mProgramHeadView = findViewById(R.id.tv_program_head);

        mEmptyProductTextView = (TextView) findViewById(R.id.tv_empty_product_tip);
        mProductNum = (TextView) findViewById(R.id.product_number);

        mLiveNotifyView = findViewById(R.id.user_live_notify);
        mLiveNotifyView.setOnClickListener(this);
        mShoppingCart = findViewById(R.id.user_shopping_cart);
        mShoppingCart.setOnClickListener(this);
        mShoppingCartNum = (TextView) findViewById(R.id.user_shopping_cart_num);
        getShoppingCartNum();
        if (isGuest) { /*游客时购物车不显示*/
            mShoppingCart.setVisibility(View.GONE);
        } else {
            mShoppingCart.setVisibility(View.VISIBLE);
        }

        mSettingBistribution = findViewById(R.id.user_distribution);
        mSettingBistribution.setOnClickListener(this);

        mUserWallet = findViewById(R.id.user_wallet);
        mUserWallet.setOnClickListener(this);
        // The wallet entry is shown to the owner only, like the cart above.
        if (!isGuest){
            mUserWallet.setVisibility(View.VISIBLE);
        } else {
            mUserWallet.setVisibility(View.GONE);
        }
        // The follow button stays hidden until bindUserInfoView decides from isIntro whether a
        // visitor sees it.
        mFocusTextView.setVisibility(View.GONE);

        // The edit label is not kept in a field, so its visibility is fixed here for the life of
        // the view.
        TextView editable = (TextView) findViewById(R.id.user_program_edit);
        if (isGuest) {
            editable.setVisibility(View.GONE);
        } else {
            editable.setVisibility(View.VISIBLE);
        }

        mUserMission = (RelativeLayout) findViewById(R.id.user_mission);
        mUserMission.setOnClickListener(this);
    }

    /**
     * 获取购物车数量
     */
    private void getShoppingCartNum(){
        // The response's pTotal is boxed into the message obj, and handleMessage unboxes it with
        // an int cast.
        BaseRequest request = new BaseRequest();
        CmdConnector.sendRequest(CmdCommand.CMD_GOT_SHOP_CAR_TOTAL,request,GetShopCarTotalRes.class,new CmdCallback(){
            @Override
            public void onSuccess(BaseResponse data){
                GetShopCarTotalRes res = (GetShopCarTotalRes) data;
                mHandlerBinder.getHandler().obtainMessage(MSG_GET_CART_TOTAL_SUC,res.pTotal).sendToTarget();
            }
            @Override
            public void onError(int error,String msg){
                mHandlerBinder.getHandler().sendEmptyMessage(MSG_GET_CART_TOTAL_FAIL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; taps on ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.user_headpic:
                if (!mIsGuest) {
                    mActivity.startActivity(new Intent(mActivity, SettingsUserInfoActivity.class));
                }
                break;
            case R.id.user_vip:
                // No popup for a badge without remarks. The badge listener is attached only in
                // bindUserInfoView when vip is 1, so mUser is set by the time this runs.
                if (mUser.vipRemarks == null || mUser.vipRemarks.size() == 0) {
                    return;
                }
                showPopupWindow(mVipView);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    int xy[] = new int[2];
                    mVipView.getLocationOnScreen(xy);
                    // The popup is placed at the badge's screen x and raised by one sixth of the
                    // screen height, the popup's own height. For example, on a 1080x1920 screen
                    // with the badge at y 600, its top lands at 600 - 320 = 280.
                    mPopupWindow.showAtLocation(mVipView, Gravity.NO_GRAVITY, xy[0], xy[1] - (getScreenSize()[1] / 6));
                }
                break;
            case R.id.img_user:
                MobclickAgent.onEvent(mActivity, "a_personal_portrait");/*友盟统计--个人主页--头像放大*/
                // A visitor gets the full-screen picture viewer with a one-element list holding
                // the head picture URL; the owner gets the settings screen, started for a result
                // with request code 1.
                if (mIsGuest) {
                    if (mIsGuest) {
                        intent = new Intent(mActivity, MultiPicDisplayActivity.class);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(mUser.headPic);
                        intent.putExtra("intent.extra.data", list);
                        mActivity.startActivity(intent);
                    }
                } else {
                    mActivity.startActivityForResult(new Intent(mActivity, SettingsUserInfoActivity.class),1);
                }
                break;
            case R.id.tv_focus:
                if (focusListener != null)
                    focusListener.onFocusClick();
                break;
            case R.id.user_info:
                if (!mIsGuest) {
                    mActivity.startActivityForResult(new Intent(mActivity, SettingsUserInfoActivity.class),1);
                }
                break;
            case R.id.user_card:
                // The badge is only shown after card details load, but the null check also covers
                // a tap that arrives before then.
                if (cardInfo != null) {
                    identRedCard(cardInfo.state);
                }
                break;
            case R.id.user_gogal_num:
                // Strips the label prefix so only the number reaches the clipboard; a label
                // reading prefix plus 12345 copies 12345.
                String num = mUserGogalNum.getText().toString().replace("夏革号：","");
                TextUtils.copyText(mActivity,num);
                ((BaseActivity)mActivity).getToastTip().showToast("夏革号已复制到粘贴板");
                break;
            case R.id.num_fans_ll:
                MobclickAgent.onEvent(mActivity, "a_personal_fans");/*友盟统计----点击个人主页粉丝*/
                showConcernAndFans(ConcernAndFansActivity.FANS);/*粉丝*/
                break;
            case R.id.num_focus_ll:
                MobclickAgent.onEvent(mActivity, "a_personal_follow");/*友盟统计----个人主页--点击关注*/
                showConcernAndFans(ConcernAndFansActivity.CONCERN);/*关注*/
                break;
            case R.id.user_product:
                MobclickAgent.onEvent(mActivity, "a_personal_goods");/*友盟统计---个人主页--点击商品*/
                showProductList();
                break;
            case R.id.img_p0:
            case R.id.img_p1:
            case R.id.img_p2:
            case R.id.img_p3:
                // The tag is the PItem that bindProductsView set. An ADD slot opens the
                // add-product screen, and any other slot type opens the product list.
                PItem item = (PItem) v.getTag();
                if (item.type == PItem.TYPE_ADD) {
                    showAddProduct();
                } else {
                    showProductList();
                }
                break;
            case R.id.user_shopping_cart:
                intent = new Intent(mActivity, ShoppingCartActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.user_buy_order:
                MobclickAgent.onEvent(mActivity, "a_personal_purchased");/*友盟统计-------点击个人主页已买到的宝贝*/
                showBuyList();
                break;
            case R.id.user_sale_order:
                MobclickAgent.onEvent(mActivity, "a_personal_sold");/*友盟统计-----点击个人主页卖出的宝贝*/
                showSaleList();
                break;
            case R.id.user_live_notify:
                MobclickAgent.onEvent(mActivity, "a_personal_trailer");/*友盟统计----点击个人主页的直播预告*/
                showLiveNotify();
                break;
            case R.id.txt_live_notify:/*首页的添加新的直播预告*/
                MobclickAgent.onEvent(mActivity, "a_personal_releasenotice");
                intent = new Intent(mActivity, CreateLVBNotifyActivity.class);
                intent.putExtra("intent.extra.is.create.notice", true);
                mActivity.startActivity(intent);
                break;
            case R.id.user_mission://用户任务
                // getRole is checked for null before the comparison; sellers open the mission
                // list, and every other role opens the issue screen.
                if (mUser.getRole() != null && mUser.getRole() == UserInfoService.ROLE_SALER) {
                    intent = new Intent(mActivity, MissionActivity.class);
                    mActivity.startActivity(intent);
                }else {
                    intent = new Intent(mActivity, MissionIssueActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case R.id.user_anchor_life:
                MobclickAgent.onEvent(mActivity, "a_personal_tobeanchor");
                // Opens a web page in the in-app web activity.
                ActivityHelper.openTBSWebActivity(mActivity, "http://www.xiage.example/app/develop.html?close=true");
                break;
            case R.id.user_feedback_sale:
                mActivity.startActivity(new Intent(mActivity, FeedBackActivity.class));
                break;
            case R.id.user_distribution:
                intent = new Intent(mActivity, DistributionListActivity.class);//分销
                mActivity.startActivity(intent);
                break;
            case R.id.user_coupon://我的优惠券
                mActivity.startActivity(new Intent(mActivity, MyCouponActivity.class));
                break;
            case R.id.user_wallet:
                intent = new Intent(mActivity, WalletHomeActivity.class);//我的钱包
                mActivity.startActivity(intent);
                break;
        }
    }

    //获取优惠券数量
    public void getCouponCount() {
        // The coupon count shown is the size of the list the response returns; handleMessage shows
        // 0 on failure or an empty list.
        GetUserCouponListReq req = new GetUserCouponListReq();
        req.couponWhether = 1;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_COUPONS, req, GetUserCouponListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetUserCouponListRsp rsp = (GetUserCouponListRsp) data;
                mHandlerBinder.getHandler().obtainMessage(MSG_GET_COUPON_SUC, rsp.lists).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandlerBinder.getHandler().sendEmptyMessage(MSG_GET_COUPON_FAL);
            }
        });
    }

    /**
     * Returns {width, height} in pixels from the default display's metrics, for example {1080,
     * 1920}.
     */
    public int[] getScreenSize() {
        int[] xy = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        xy[0] = screenWidth;
        xy[1] = screenHeight;
        return xy;
    }

    //vip标签
    public void showPopupWindow(View view) {
        //加载弹出框的布局
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_vip_popup_window, null);
        // contentView：弹出的内容
        mPopupWindow = new PopupWindow(contentView, getScreenSize()[0] / 2, getScreenSize()[1] / 6, true);
        //设置外部区域的点击可以销毁弹框
        mPopupWindow.setOutsideTouchable(true);
        // 设置弹出窗体可点击
        mPopupWindow.setFocusable(true);
        // Popup size is half the screen width by a sixth of its height; it takes focus and is
        // dismissed by a touch outside.
        mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_popup_window));
        ListView mVipRemarkList = (ListView) contentView.findViewById(R.id.vip_remarks_list);
        TextView mRemarkTitle = (TextView) contentView.findViewById(R.id.remark_title);
        // Title for an individual badge when vipFrom is 0 and for a brand badge when it is 1; any
        // other value leaves the layout's default title.
        if (mUser.vipFrom == 0) {
            mRemarkTitle.setText("夏革官方认证个人");
        } else if (mUser.vipFrom == 1) {
            mRemarkTitle.setText("夏革官方认证品牌");
        }
        if (mUser.vipRemarks != null) {
            // Each remark string becomes one row, using the vip_remark text view in
            // item_popup_window.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.item_popup_window, R.id.vip_remark, mUser.vipRemarks);
            mVipRemarkList.setAdapter(adapter);
        }
    }

    /**
     * Opens the prevue list for this profile's user, passing mIsGuest under the ishost key.
     */
    private void showLiveNotify() {/*直播预告*/
        Intent intent = new Intent(mActivity, PrevueListActivity.class);
        intent.putExtra("intent.extra.userid", mUser.userId);
        intent.putExtra("intent.extra.ishost", mIsGuest);
        mActivity.startActivity(intent);
    }

    /**
     * The tag chooses between the fans list and the followed list in ConcernAndFansActivity.
     */
    private void showConcernAndFans(int tag) {/**关注或粉丝*/
        Intent intent = new Intent(mActivity, ConcernAndFansActivity.class);
        intent.putExtra("intent.concernandfans", tag);
        intent.putExtra("intent.extra.userid", mUser.userId);
        intent.putExtra("intent.extra.ishost", mIsGuest);
        mActivity.startActivity(intent);
    }

    /**
     * Opens the management screen in add mode; ishost is the inverse of mIsGuest.
     */
    private void showAddProduct() {/*添加商品*/
        Intent intent = new Intent(mActivity, ProductListMgrActivity.class);
        intent.putExtra("intent.extra.addproduct", true);
        intent.putExtra("intent.extra.userid", mUser.userId);
        intent.putExtra("intent.extra.ishost", !mIsGuest);
        mActivity.startActivity(intent);
    }

    /**
     * The owner opens the management list; a visitor opens the V2 list with the whole UserInfo as
     * an extra, and the visit is recorded as a custom analytics event.
     */
    private void showProductList() {/*商品列表*/
        Intent intent;
        if (!mIsGuest) {
            intent = new Intent(mActivity, ProductListMgrActivity.class);
            intent.putExtra("intent.extra.ishost", !mIsGuest);
        } else {
            intent = new Intent(mActivity, ProductMgrListActivityV2.class);
            intent.putExtra("intent.extra.userinfo", mUser);
            StatService.trackCustomEvent(mActivity, "a_user_product_list", "个人主页-商品列表（客人态）");
        }
        intent.putExtra("intent.extra.userid", mUser.userId);
        mActivity.startActivity(intent);
    }

    /**
     * Opens the order list, where isAlreadyBuy true selects bought orders; showSaleList passes
     * false for sold ones.
     */
    private void showBuyList() {//已买到的宝贝
        Intent intent = new Intent(mActivity, OrderListActivity.class);
        intent.putExtra("isAlreadyBuy", true);
        mActivity.startActivity(intent);
    }

    private void showSaleList() {//卖出的宝贝
        Intent intent = new Intent(mActivity, OrderListActivity.class);
        intent.putExtra("isAlreadyBuy", false);
        mActivity.startActivity(intent);
    }

    /**
     * Does nothing while mUser is null. It can be re-run at any time, and onFollowChanged does so
     * to refresh the counts and follow button.
     */
    private void bindUserInfoView() {
        if (mUser != null) {
            UserInfo entity = mUser;
            // The appended query asks the image server for a 200 by 200 version of the head
            // picture.
            ImageLoader.getInstance().displayImage(entity.headPic + "?imageView2/1/w/200/h/200", mHeadPicImageView,
                    DisplayImageUtils.getOptionsForHead());
            // The listener is attached only when the badge becomes visible, which keeps taps on a
            // hidden badge out of the user_vip branch.
            if (mUser.vip == 1) {
                mVipView.setVisibility(View.VISIBLE);
                mVipView.setOnClickListener(this);
                if (mUser.vipFrom == 0) {
                    mVipView.setImageResource(R.drawable.vip_personal);
                } else if (mUser.vipFrom == 1) {
                    mVipView.setImageResource(R.drawable.vip_brand);
                }
            } else {
                mVipView.setVisibility(View.GONE);
            }

            // An empty intro gets a placeholder: a generic one for visitors, and for the owner one
            // prompt for sellers and another for all other roles.
            if (StringUtils.isNull(entity.intro)) {
                mDescTextView.setVisibility(VISIBLE);
                if (mIsGuest) {
                    mDescTextView.setText(getResources().getString(R.string.user_desc_empty));
                } else {
                    if (mUser.getRole() != null && mUser.getRole() == UserInfoService.ROLE_SALER) {
                        mDescTextView.setText(getResources().getString(R.string.user_desc_empty_role));
                    } else {
                        mDescTextView.setText(getResources().getString(R.string.user_desc_empty_no_role));
                    }
                }
            } else {
                mDescTextView.setText(entity.intro);
            }

            // Counts pass through MathUtils.getStringNum before display.
            mPriseNumTextView.setText(MathUtils.getStringNum(entity.praiseNum));
            mFansNumTextView.setText(MathUtils.getStringNum(entity.fansNum));
            mFocusNumTextView.setText(MathUtils.getStringNum(entity.concernNum));

            // A visitor loses the arrow, the order section and the anchor/feedback section, and
            // sees the guest wording for an empty shop.
            if (mIsGuest) {
                mArrowView.setVisibility(View.GONE);
                mUserOrderView.setVisibility(View.GONE);
                mUserAnchorFeedback.setVisibility(View.GONE);
                mEmptyProductTextView.setText(R.string.user_guest_product_empty);
                if (entity.isIntro	== 0) { /*尚未关注目标用户时显示关注按钮*/
                    mFocusTextView.setVisibility(View.VISIBLE);
                } else {
                    mFocusTextView.setVisibility(View.GONE);
                }
            } else {
                mArrowView.setVisibility(View.VISIBLE);
                mFocusTextView.setVisibility(View.GONE);
                mUserOrderView.setVisibility(View.VISIBLE);
                mUserAnchorFeedback.setVisibility(View.VISIBLE);
            }
            // A null role counts as a non-seller, which hides the product, live-notice and
            // distribution entries. For visitors, bindPrevueView runs later and shows the
            // live-notice entry again.
            if (mUser.getRole() == null || mUser.getRole() != UserInfoService.ROLE_SALER) {
                mUserProductView.setVisibility(GONE);
                mLiveNotifyView.setVisibility(View.GONE);
                mSettingBistribution.setVisibility(View.GONE);
            } else {
                mUserProductView.setVisibility(View.VISIBLE);
                mLiveNotifyView.setVisibility(View.VISIBLE);
                mSettingBistribution.setVisibility(View.VISIBLE);
            }
            if(!mIsGuest){
                mUserMission.setVisibility(View.VISIBLE);
            }else {
                mUserMission.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the four thumbnail slots from mProductList. For the owner, slot 0 is always an add
     * button followed by up to three products; a visitor gets up to four products. For example, an
     * owner with 2 products gets [ADD, PRO, PRO, EMPTY].
     */
    private void bindProductsView() {
        List<ProductInfo> pData = mProductList;
        if (pData.size() == 0) {
            mProductNum.setVisibility(View.GONE);
            mEmptyProductTextView.setVisibility(View.VISIBLE);
        } else {
            mProductNum.setVisibility(View.VISIBLE);
            // The count label is set only for a positive total. For example, 5 gives 5 plus the
            // product_number text, and 150 gives 150 plus the product_number_add text. A total of
            // 0 with a non-empty list leaves the old text.
            if (total > 0 && total <= 99)
                mProductNum.setText(total+getResources().getString(R.string.product_number));
            else if (total > 99){
                mProductNum.setText(total + getResources().getString(R.string.product_number_add));
            }
            mEmptyProductTextView.setVisibility(View.GONE);
        }
        // tempList always ends up with exactly four entries, so the indexed loop below cannot run
        // past it.
        List<PItem> tempList = new ArrayList<>();
        int pSize = pData.size();
        if (!mIsGuest) {
            tempList.add(new PItem(PItem.TYPE_ADD, null));
            for (int i = 0; i < 3; i++) {
                if (i < pSize) {
                    tempList.add(new PItem(PItem.TYPE_PRO, pData.get(i)));
                } else {
                    tempList.add(new PItem(PItem.TYPE_EMPTY, null));
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                if (i < pSize) {
                    tempList.add(new PItem(PItem.TYPE_PRO, pData.get(i)));
                } else {
                    tempList.add(new PItem(PItem.TYPE_EMPTY, null));
                }
            }
        }

        for (int i = 0; i < 4; i++) {
            PItem item = tempList.get(i);
            mProductImages[i].setTag(item);
            mProductImages[i].setOnClickListener(this);
            switch (item.type) {
                case PItem.TYPE_ADD:
                    mProductImages[i].setVisibility(View.VISIBLE);
                    mProductImages[i].setImageResource(0);
                    mProductImages[i].setBackgroundResource(R.drawable.ic_add);
                    break;
                case PItem.TYPE_PRO:
                    ProductInfo p = (ProductInfo) item.data;
                    int productState = 0;
                    // A ProductInfo with productState 0 keeps the local 0, so it is shown the same
                    // way as any state other than 1.
                    if (p.productState != 0){
                        productState = p.productState;
                    }
                    String pic = null;
                    // A product thumbnail shows only when it has at least one picture and
                    // productState is 1; otherwise the slot is hidden.
                    if (p.pictures != null && p.pictures.size() > 0) {
                        pic = p.pictures.get(0);
                    }
                    /*当productState 显示在售*/
                    if (pic != null && productState==1) {
                        mProductImages[i].setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(pic + "?imageView2/1/w/300/h/300", mProductImages[i],
                                DisplayImageUtils.getOptionForProductBgSmall());
                    } else {
                        mProductImages[i].setVisibility(View.GONE);
                    }
                    break;
                case PItem.TYPE_EMPTY:
                    mProductImages[i].setVisibility(View.GONE);
                    break;
            }
            // Whatever its type, the fourth slot ends hidden, so at most three thumbnails are
            // visible.
            if (i == 3) {
                mProductImages[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the live-notice section. Visitors see the first prevue's title when there is one; an
     * owner who is a seller sees the create button.
     */
    private void bindPrevueView() {
        List<ProgramInfo> mData = mPrevueList;
        if (mIsGuest) {
            if (ValidateHelper.isNotEmptyCollection(mData)) {
                ProgramInfo program = mData.get(0);
                mLiveNotifyView.setVisibility(View.VISIBLE);
                mCreateNotify.setVisibility(View.GONE);
                mGuestNotify.setVisibility(View.VISIBLE);
                mGuestNotify.setText(program.title);
            } else {
                mLiveNotifyView.setVisibility(View.VISIBLE);
            }
        } else {
            // The owner's coupon count is refreshed whenever prevues are bound, so it follows each
            // prevue refresh from doRefresh.
            getCouponCount();
            if (mUser.getRole() != null && mUser.getRole() == UserInfoService.ROLE_SALER) {
                if (ValidateHelper.isNotEmptyCollection(mData)) {
                    ProgramInfo program = mData.get(0);
                    mLiveNotifyView.setVisibility(View.VISIBLE);
                    mCreateNotify.setVisibility(View.VISIBLE);
                    mGuestNotify.setVisibility(View.GONE);
                    mGuestNotify.setText(program.title);
                } else {
                    mLiveNotifyView.setVisibility(View.VISIBLE);
                    mCreateNotify.setVisibility(View.VISIBLE);
                    mGuestNotify.setVisibility(View.GONE);
                }
            } else {
                mLiveNotifyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the user and binds all sections from the data already held. It fetches products only
     * when none are held. Prevues are bound and fetched here only for visitors; the owner's
     * prevues arrive through doRefresh.
     */
    public void bindData(UserInfo entity) {
        mUser = entity;
        bindUserInfoView();
        bindProductsView();
        if (mProductList.isEmpty()) {
            loadProductList();
        }
        if (mIsGuest) {
            bindPrevueView();
            if (ValidateHelper.isEmptyCollection(mPrevueList)) {
                loadPrevueList(true);
            }
        }
    }

    /**
     * Adjusts the follower count and follow flag locally without a request. Unfollowing at fansNum
     * 0 gives -1, which is clamped back to 0.
     */
    public void onFollowChanged(boolean follow) {
        if (mUser != null) {
            if (follow) {
                mUser.fansNum++;
                mUser.isIntro = 1;
            } else {
                mUser.fansNum--;
                mUser.isIntro = 0;
                if (mUser.fansNum < 0) {
                    mUser.fansNum = 0;
                }
            }
            bindUserInfoView();
        }
    }

    /**
     * Needs mUser set by bindData. Red card details are requested only for sellers; the other four
     * requests always go out, and each result is applied independently in handleMessage.
     */
    public void doRefresh() {
        if (mUser.getRole() != null && mUser.getRole() == UserInfoService.ROLE_SALER) {
            loadRederInfo(mUser);
        }
        loadUserInfo();
        loadProductList();
        loadPrevueList(true);
        getShoppingCartNum();
    }

    /**
     * Called from outside to show the program-list header only when programs exist.
     */
    public void onGetProgram(boolean hasData) {
        if (hasData)
            mProgramHeadView.setVisibility(VISIBLE);
        else
            mProgramHeadView.setVisibility(GONE);
    }

    /**
     * Sends the signed-in account's id as userId and the profile's id as targetUserId. hasMore and
     * total travel in arg1 and arg2, and the list in obj.
     */
    private void loadPrevueList(final boolean isRefresh) {
        long userId = AppImp.getApp().getAS().getUserId();
        if (isRefresh) {
            mPage = 1;
        }
        GetPrevueListReq req = new GetPrevueListReq();
        req.pageSize = PAGE_COUNT;
        req.pageNum = mPage;
        req.targetUserId = mUser.userId;
        req.userId = userId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_PREVUE_LIST, req, GetPrevueListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetPrevueListRsp rsp = (GetPrevueListRsp) data;
                // isRefresh picks the what code, so one callback serves both a refresh and loading
                // more.
                mHandlerBinder.getHandler().obtainMessage(isRefresh ? MSG_GET_PREVUE_SUC : MSG_LOAD_MORE_SUC,
                        rsp.hasMore, rsp.total, rsp.datalist).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandlerBinder.getHandler().obtainMessage(isRefresh ? MSG_REFRESH_FAIL : MSG_LOAD_MORE_ERR,
                        error, 0).sendToTarget();
            }
        });
    }

    private void loadProductList() {
        GetProductListReqV2 req = new GetProductListReqV2();
        // Only the first page of four is requested, which is all that the thumbnail slots can
        // show.
        req.pageNum = 1;
        req.pageSize = 4;
        if (!mIsGuest) {
            req.productState = 1;
        } else {
            req.productState = 1;/*只显示在售商品*/
        }
        req.targetUserId = mUser.userId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_LIST_V2, req, GetProductListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProductListRsp rsp = (GetProductListRsp) data;
                // hasMore in arg1, total in arg2 and the product list in obj; handleMessage reads
                // total from arg2.
                mHandlerBinder.getHandler().obtainMessage(MSG_REFRESH_SUC, rsp.hasMore, rsp.total, rsp.products)
                        .sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandlerBinder.getHandler().obtainMessage(MSG_REFRESH_FAIL, error, 0).sendToTarget();
            }
        });
    }

    /**
     * Fetches red card details for the given user; the result fills cardInfo and can reveal the
     * card badge.
     */
    public void loadRederInfo(UserInfo userInfo) {
        UserCardDetailsReq req = new UserCardDetailsReq();
        req.userId = userInfo.userId;
        CmdConnector.sendRequest(CmdCommand.CMD_USER_CARD_DETAILS, req, UserCardDetailsRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                UserCardDetailsRsp detailsRsp = (UserCardDetailsRsp) data;
                mHandlerBinder.getHandler().obtainMessage(MSG_USER_CARD_DETAILS_SUC, 0, 0, detailsRsp.userCardInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandlerBinder.getHandler().obtainMessage(MSG_USER_CARD_DETAILS_ERR, error, 0, msg).sendToTarget();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Applies each network result on the handler's thread. Failure codes mostly leave the
        // views as they were, except the coupon and cart failures, which reset their labels.
        switch (msg.what) {
            case MSG_REFRESH_SUC:
                // total is taken even when the list is null, so the count label uses it on the
                // next product bind.
                total = msg.arg2;
                if (msg.obj != null) {
                    mProductList.clear();
                    mProductList.addAll((List<ProductInfo>) msg.obj);
                    bindProductsView();
                }
                break;
            case MSG_REFRESH_FAIL:
                break;
            case MSG_LOAD_MORE_ERR:
                break;
            case MSG_GET_PREVUE_SUC:
                // A null list leaves the previous prevues and the view unchanged.
                if (msg.obj != null) {
                    mPrevueList.clear();
                    mPrevueList.addAll((List<ProgramInfo>) msg.obj);
                    bindPrevueView();
                }
                break;
            case MSG_GET_PREVUE_ERR:
                break;
            case MSG_GET_COUPON_SUC://优惠券数量
                List<CouponInfo> lists = (List<CouponInfo>) msg.obj;
                if (ValidateHelper.isNotEmptyCollection(lists)) {
                    mCouponCount.setText(String.format(mActivity.getString(R.string.coupon_item_count), lists.size()));
                } else {
                    mCouponCount.setText(String.format(mActivity.getString(R.string.coupon_item_count), 0));
                }
                break;
            case MSG_GET_COUPON_FAL:
                mCouponCount.setText(String.format(mActivity.getString(R.string.coupon_item_count), 0));
                break;
            case MSG_GET_CART_TOTAL_SUC:
                // Example: 0 hides the badge, 7 shows "7" and 120 shows "99+".
                pTotal = (int)msg.obj;
                if(pTotal!=0){
                    mShoppingCartNum.setVisibility(View.VISIBLE);
                    mShoppingCartNum.setText((String.valueOf(pTotal>99?"99+":pTotal)));
                } else{
                    mShoppingCartNum.setVisibility(View.GONE);
                }
                break;
            case MSG_GET_CART_TOTAL_FAIL:
                mShoppingCartNum.setVisibility(View.GONE);
                break;
            case MSG_USER_CARD_DETAILS_SUC:
                cardInfo = (UserCardInfo) msg.obj;
                // The owner always sees the card badge once details load; a visitor sees it only
                // when the profile's ucIsShow is non-zero.
                if (!mIsGuest){
                    mUserCard.setVisibility(View.VISIBLE);
                }else {
                    mUserCard.setVisibility((mUser.ucIsShow == 0) ? View.GONE : View.VISIBLE);
                }
                break;
            case MSG_USER_CARD_DETAILS_ERR:
                Log.d("获取红人卡详情失败");
                break;
            case MSG_USER_INFO_SUC:
                ProgramRoom programRoom = (ProgramRoom) msg.obj;
                // Only the programRoom part of the user info response is used here.
                if (programRoom != null){
                    resetProgramRoom(programRoom);
                }
                break;
            case MSG_USER_INFO_ERR:
                break;
        }

        // Returning false leaves the message unconsumed for the Handler.Callback contract.
        return false;
    }

    /**
     * A visitor always sees the card itself. The owner sees the card only in the passed state, and
     * in any other state the info form opens with the card under a different bundle key.
     */
    private void identRedCard(int state) {
        if (mIsGuest) {
            Intent intent = new Intent(mActivity, RederCardActivity.class);
            intent.putExtra("where", RederCardActivity.INTENT_FROM_USER_PAGE);
            Bundle bundle = new Bundle();
            bundle.putParcelable("userCard", cardInfo);
            intent.putExtra("bundle", bundle);
            mActivity.startActivity(intent);
        }else {
            if (state == UserCardInfo.STATE_PASS) {
                Intent intent = new Intent(mActivity, RederCardActivity.class);
                intent.putExtra("where", RederCardActivity.INTENT_FROM_USER_PAGE);
                Bundle bundle = new Bundle();
                bundle.putParcelable("userCard", cardInfo);
                intent.putExtra("bundle", bundle);
                mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, RederInfoActivity.class);
                intent.putExtra("where", 0);
                Bundle bundle = new Bundle();
                bundle.putParcelable("cardInfo", cardInfo);
                intent.putExtra("bundle", bundle);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Sends the profile user's id as both the requester and the target.
     */
    public void loadUserInfo(){
        GetUserInfoReq req = new GetUserInfoReq();
        req.targetUserId =mUser.userId;
        req.userId = mUser.userId;
        CmdConnector.sendRequest(CmdCommand.CMD_USER_INFO_V4, req, GetUserInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetUserInfoRsp rsp = (GetUserInfoRsp) data;
                mHandlerBinder.getHandler().obtainMessage(MSG_USER_INFO_SUC, 0, 0, rsp.programRoom).sendToTarget();
            }
            @Override
            public void onError(int error, String msg) {
                mHandlerBinder.getHandler().obtainMessage(MSG_USER_INFO_ERR, error, 0, msg).sendToTarget();
            }
        });
    }

    /**
     * Shows the room number label and, for visitors, sets the host activity's right title button
     * to open the room.
     */
    private void resetProgramRoom(final ProgramRoom programRoom){
        // A null or empty room number hides the number label and leaves the title button
        // untouched.
        if (programRoom.roomNo != null && !"".equals(programRoom.roomNo)){
            mUserGogalNum.setVisibility(View.VISIBLE);
            mUserGogalNum.setText("夏革号："+ programRoom.roomNo);
            if (mIsGuest){
                // A live room opens directly through LoadProgramHelper; otherwise the button opens
                // the appointment screen with the room in a bundle.
                if (programRoom.state  == ProgramRoom.STATE_LIVING){
                    ((BaseActivity)mActivity).setRightTextBtn("正在直播", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            entryLive(programRoom);
                        }
                    });
                }else {
                    ((BaseActivity)mActivity).setRightTextBtn("进入直播间", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, AppointmentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("programRoom", programRoom);
                            intent.putExtra("bundle", bundle);
                            mActivity.startActivity(intent);
                        }
                    });
                }
            }
        }else {
            mUserGogalNum.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the room via LoadProgramHelper, passing the host both as Activity and as BaseActivity.
     */
    private void entryLive(ProgramRoom programRoom) {
        LoadProgramHelper.handleOpenProgramRoom(mActivity, (BaseActivity) mActivity, programRoom);
    }

    /**
     * Lets the host react to the follow button, for example by sending the follow request and then
     * calling onFollowChanged.
     */
    public interface OnUserHeadFocusListener {
        void onFocusClick();
    }

    public void setFocusListener(OnUserHeadFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Describes one thumbnail slot and is stored as that slot's view tag: an add button, a product
     * (data holds the ProductInfo) or an empty slot (data is null).
     */
    private static class PItem {

        public static final int TYPE_ADD = 1;
        public static final int TYPE_PRO = 2;
        public static final int TYPE_EMPTY = 3;

        public int type;
        public Object data;

        public PItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
