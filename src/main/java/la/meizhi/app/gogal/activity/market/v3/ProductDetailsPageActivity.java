/*
 * Shows one product, chosen by an id in the launching intent, across two swipeable pages and a
 * bottom bar that changes with who is viewing. onCreate builds the two page fragments and requests
 * the cart total and the product details; every network callback only posts a message, and
 * handleMsg applies the results on the activity's handler. A successful detail load runs bindData,
 * which sets the pager adapter, picks the bottom bar for the seller or a buyer, and then requests
 * activities, coupons and related products. The loading layout leaves its loading state when
 * related products arrive. Cart and buy buttons open a cart widget whose callbacks update the
 * local stock or go on to order confirmation.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.messages.ChattingActivity;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.activity.user.GetShopCarTotalRes;
import la.meizhi.app.gogal.activity.user.activities.LoadActivitiesUtils;
import la.meizhi.app.gogal.activity.user.cart.ShoppingCartActivity;
import la.meizhi.app.gogal.activity.user.distrib.DistributionActivity;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.BonusActivity;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.product.GogalProductAttr;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.activities.ActivityByEntranceTypeReq;
import la.meizhi.app.gogal.proto.coupon.GetCouponListReq;
import la.meizhi.app.gogal.proto.coupon.GetUserCouponListRsp;
import la.meizhi.app.gogal.proto.product.DeleteProductReqV2;
import la.meizhi.app.gogal.proto.product.GetProductDetailReq;
import la.meizhi.app.gogal.proto.product.GetProductDetailRsp;
import la.meizhi.app.gogal.proto.product.GetRelateProductListReqV2;
import la.meizhi.app.gogal.proto.product.GetRelateProductListRspV2;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.DecoratorViewPager;
import la.meizhi.app.ui.widget.loading.LoadingLayout;
import la.meizhi.app.utils.ShareUtils;

/**
 * 产品详情
 */
public class ProductDetailsPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, LoadingLayout.OnReloadListener {
    /**
     * Set in onCreate, so it holds whichever instance of this activity was created most recently.
     */
    public static ProductDetailsPageActivity instance;
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_TARGET = "payFrom";
    /**
     * Codes for handler messages, one success/failure pair per request, dispatched in handleMsg.
     */
    private static final int MSG_GET_CART_TOTAL_SUC = 1;
    private static final int MSG_GET_CART_TOTAL_FAIL = 2;
    private static final int MSG_GET_PRODUCT_DETAILS_SUC = 3;
    private static final int MSG_GET_PRODUCT_DETAILS_FAIL = 4;
    private static final int MSG_PRODUCT_COUPON_SUC = 5;
    private static final int MSG_PRODUCT_COUPON_ERR = 6;
    private static final int MSG_RELATE_PRODUCT_SUC = 7;
    private static final int MSG_RELATE_PRODUCT_ERR = 8;
    private static final int MSG_CANCEL_DISTRIBUT_SUC = 9;
    private static final int MSG_CANCEL_DISTRIBUT_ERR = 10;
    public static final int TARGET_DEFAULT = 0; // 默认的
    public static final int TARGET_LVB = 2; // 直播来的
    /**
     * Page indexes; they match the order in which onCreate adds the two fragments to the list
     * given to the pager adapter.
     */
    public static final int PAGE_PRODUCT = 0; // 产品
    public static final int PAGE_DETAILS = 1; // 详情

    private LoadingLayout mLoadingLayout;
    private DecoratorViewPager mViewPager;
    private FrameLayout mBottomContainer;
    private TextView mBottomHost, mBottomDistribution, mBottomSoldOut;
    private List<Fragment> fragments;
    private List<CouponInfo> couponInfos;
    private List<ProductInfo> relateProducts;
    private LinearLayout mBottomGuest;
    private TextView mContactSeller, mEntryShop, mCommissionSale, mAddCart;
    public TextView mBuyNew;
    /**
     * target and fromType are both read from the same intent extra; only fromType is forwarded, as
     * "payFrom", to order confirmation.
     */
    public int target = TARGET_DEFAULT, fromType, videoType;
    private Intent mIntent;
    private long productId;
    /**
     * Null until the detail request succeeds; the click handlers and bindData read it without a
     * null check, so they rely on details having loaded.
     */
    private ProductInfo productInfo;
    /**
     * The seller of the shown product, copied from productInfo.sellerInfo when details arrive.
     */
    private UserInfo userInfo;
    /**
     * isHost means the current user is this product's seller; isAnchor means the current user has
     * the seller role at all.
     */
    private boolean isHost, isAnchor;
    private ArrayList<ActivityEntranceCfg> cfgs;
    private AddShoppingCartWidget mCartWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details_page);
        showProductDetailsTitle(mTitleBarChecked);
        setShopCarBtn(R.drawable.ic_shop_car, shopCarClcik);
        setRightBtnBg(R.drawable.ic_share_bar, shareClick);
        // The id is read as an int with 0 as default and later narrowed back to int for the detail
        // request.
        productId = getIntent().getIntExtra(EXTRA_PRODUCT_ID, 0);
        target = getIntent().getIntExtra(EXTRA_TARGET, TARGET_DEFAULT);
        fromType = getIntent().getIntExtra(EXTRA_TARGET, TARGET_DEFAULT);
        videoType = getIntent().getIntExtra("videoType", 0);
        // Publish this instance before the views are built, so other code can reach it once
        // onCreate runs.
        instance = this;
        fragments = new ArrayList<Fragment>();
        // Index 0 is the product page and index 1 the details page, matching PAGE_PRODUCT and
        // PAGE_DETAILS.
        fragments.add(new ProductPageFragment());
        fragments.add(new DetailsPageFragment());
        // Only users with the seller role may ever see the distribution (commission sale) button.
        isAnchor = AppImp.getApp().getUS().getRole() == UserInfoService.ROLE_SALER ? true : false;
        initView();
        bindEvent();
        loadData();
        // Any sender of the "action.exit" broadcast closes this screen; the receiver is removed in
        // onDestroy.
        registerReceiver(mReceiver, new IntentFilter("action.exit"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; it is caught so onDestroy always completes.
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.exit".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * 初始化控件
     */
    private void initView() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.product_details_loading_layout);
        mLoadingLayout.setLoadingPage(R.layout.define_loading_page);
        // The page starts in status 4. Later handlers set status 0 when related products arrive
        // and status 2 on detail or related-product failure.
        mLoadingLayout.setStatus(LoadingLayout.LOADING);
        mViewPager = (DecoratorViewPager) findViewById(R.id.product_deatils_page_viewpage);
        // The pager is told its parent view, which it uses as its nesting parent.
        mViewPager.setNestedpParent((ViewGroup) mViewPager.getParent());
        mBottomContainer = (FrameLayout) findViewById(R.id.product_bottom_container);
        mBottomHost = (TextView) findViewById(R.id.product_bottom_container_host);
        mBottomDistribution = (TextView) findViewById(R.id.product_bottom_container_distribution);
        mBottomGuest = (LinearLayout) findViewById(R.id.product_bottom_container_guest);
        mBottomSoldOut = (TextView) findViewById(R.id.product_bottom_container_soldout); // 已售完
        mContactSeller = (TextView) findViewById(R.id.contact_seller);// 联系卖家
        mEntryShop = (TextView) findViewById(R.id.entry_shop);// 进入店铺
        mCommissionSale = (TextView) findViewById(R.id.commission_sale);// 分销
        mAddCart = (TextView) findViewById(R.id.add_cart);// 加入购物车
        mBuyNew = (TextView) findViewById(R.id.buy_new);// 立即购买
    }

    /**
     * 绑定事件
     */
    private void bindEvent() {
        mLoadingLayout.setOnReloadListener(this);
        mViewPager.addOnPageChangeListener(this);
        mContactSeller.setOnClickListener(this);
        mEntryShop.setOnClickListener(this);
        mCommissionSale.setOnClickListener(this);
        mAddCart.setOnClickListener(this);
        mBuyNew.setOnClickListener(this);
        mBottomHost.setOnClickListener(this);
        mBottomDistribution.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Both requests run in parallel; the detail response alone drives the rest of the page.
        getShoppingCartNum();
        getProductDetails();
    }

    /**
     * 加载完成后绑定数据
     */
    private void bindData() {
        // Compares the logged-in user's id with the seller's id, so a seller viewing another
        // seller's product is still treated as a guest.
        isHost = AppImp.getApp().getAS().getUserId() == userInfo.userId;
        // A new adapter is set on each successful load, so onReload replaces the pages with ones
        // built from the fresh productInfo.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        if (productInfo != null) {
            // Hidden by default; shown only when the product allows agents (isAllowAgent == 1) and
            // the viewer has the seller role.
            mCommissionSale.setVisibility(View.GONE);
            if (productInfo.isAllowAgent == 1 && isAnchor)
                mCommissionSale.setVisibility(View.VISIBLE);
        }
        if (isHost) {// 主播
            mBottomGuest.setVisibility(View.GONE);
            // A product that is itself an agent copy (agentPid > 0) or flagged as agent shows the
            // cancel-distribution button; the seller's own product shows the edit button.
            if (productInfo.agentPid > 0 || productInfo.isAgent == 1) {// 分推的产品
                mBottomDistribution.setVisibility(View.VISIBLE);
                mBottomHost.setVisibility(View.GONE);
            } else {
                mBottomDistribution.setVisibility(View.GONE);
                mBottomHost.setVisibility(View.VISIBLE);
            }
        } else {// 普通用户
            mBottomGuest.setVisibility(View.VISIBLE);
            mBottomHost.setVisibility(View.GONE);
            // Any stock other than 0 counts as in stock, e.g. stock 3 shows cart and buy; stock 0
            // swaps both for the sold-out label.
            if (productInfo.stock != 0) {
                mAddCart.setVisibility(View.VISIBLE);
                mBuyNew.setVisibility(View.VISIBLE);
                mBottomSoldOut.setVisibility(View.GONE);
            } else {
                mAddCart.setVisibility(View.GONE);
                mBuyNew.setVisibility(View.GONE);
                mBottomSoldOut.setVisibility(View.VISIBLE);
            }
        }
        // These three loads need productInfo and the seller id, so they can only start here, after
        // details have been bound.
        loadActivities();
        loadCoupon();
        loadProductList(productInfo.productId, productInfo.sellerInfo.userId);
    }

    /**
     * 加载数据是否成功
     */
    public void setLoadingOver(int statue) {
        // Public so other code can push a LoadingLayout status onto this page.
        mLoadingLayout.setStatus(statue);
    }

    /**
     * Title-bar radio buttons switch the pager; the reverse direction, swipe to title, is handled
     * in onPageScrollStateChanged.
     */
    RadioGroup.OnCheckedChangeListener mTitleBarChecked = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            switch (checkedId) {
                case R.id.product_detail_left:
                    mViewPager.setCurrentItem(PAGE_PRODUCT);
                    break;
                case R.id.product_detail_right:
                    mViewPager.setCurrentItem(PAGE_DETAILS);
                    break;
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int type) {
        // Once a swipe is settling, the pager's current item is the page being settled on, so the
        // title bar is updated to match it.
        if (type == ViewPager.SCROLL_STATE_SETTLING) {
            switch (mViewPager.getCurrentItem()) {
                case PAGE_PRODUCT:
                    setProductDetailsTitle(PAGE_PRODUCT);
                    break;
                case PAGE_DETAILS:
                    setProductDetailsTitle(PAGE_DETAILS);
                    break;
            }
        }
    }

    @Override
    public void onReload(View v) {
        // Retries both the cart total and the detail request; a detail success then repeats
        // bindData and its three follow-up loads.
        loadData();
    }

    /**
     * Public page switch with a smooth scroll, using PAGE_PRODUCT or PAGE_DETAILS as position.
     */
    public void onPageSwitch(int position) {
        mViewPager.setCurrentItem(position, true);
    }

    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sharing is ignored until details have loaded.
            if (productInfo != null)
                showShareView(productInfo);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_bottom_container_host:
                // Seller's own product: opens product editing.
                ActivityHelper.modifyProductPgae(this, productInfo);
                break;
            case R.id.product_bottom_container_distribution:
                // Agent copy: asks the server to delete it; success closes this screen via
                // MSG_CANCEL_DISTRIBUT_SUC.
                cancelDistribution(productInfo.productId);
                break;
            case R.id.contact_seller://联系卖家
                // Chatting gets the seller as a parcelable in a nested bundle plus a "C2C" type
                // and the seller id.
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCT_DETAILS)) {
                    mIntent = new Intent(this, ChattingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("userInfo", userInfo);
                    mIntent.putExtra("bundle", bundle);
                    mIntent.putExtra("type", "C2C");
                    mIntent.putExtra("id", userInfo.userId);
                    startActivity(mIntent);
                }
                break;
            case R.id.entry_shop:
                // Opening the seller's store needs no login, unlike the other guest actions.
                ActivityHelper.entryUserStore(this, userInfo, userInfo.userId, isHost, false);
                break;
            case R.id.commission_sale://分销
                // The visibility rule from bindData is checked again here, after login.
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCT_DETAILS) && productInfo.isAllowAgent == 1 && isAnchor) {
                    mIntent = new Intent(this, DistributionActivity.class);
                    // Marks DistributionActivity as opened to select this product.
                    mIntent.putExtra("intent.extra.from.where", "intent.extra.select.product");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("product", productInfo);
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                }
                break;
            case R.id.add_cart:
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCT_DETAILS)) {
                    // Add-to-cart and buy-now open the same widget in the same mode with the same
                    // listener; the widget decides which callback, add or buy, it fires.
                    mCartWidget = new AddShoppingCartWidget(this, productInfo, AddShoppingCartWidget.MODE_PRODUCT_DETAIL);
                    mCartWidget.showWindow(mShopCartListener);
                }
                break;
            case R.id.buy_new:
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCT_DETAILS)) {
                    mCartWidget = new AddShoppingCartWidget(this, productInfo, AddShoppingCartWidget.MODE_PRODUCT_DETAIL);
                    mCartWidget.showWindow(mShopCartListener);
                }
                break;
        }
    }

    View.OnClickListener shopCarClcik = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cart screen opens only for a logged-in user.
            if (isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCT_DETAILS)) {
                mIntent = new Intent(ProductDetailsPageActivity.this, ShoppingCartActivity.class);
                startActivity(mIntent);
            }
        }
    };

    AddShoppingCartWidget.OnShopCartListener mShopCartListener = new AddShoppingCartWidget.OnShopCartListener() {
        @Override
        public void onAddRespone(boolean isResponeSuc, int pCount) {
            // A successful add lowers the cached stock by the added count and refreshes the cart
            // badge; the bottom buttons are not re-evaluated until details reload.
            if (isResponeSuc) {
                changeProductStock(pCount);
                getShoppingCartNum();
            }
        }

        @Override
        public void onBuyNew(int count, GogalProductAttr productAttr, ProductInfo productInfo) {
            if (productInfo != null && productInfo.sellerInfo != null) {
                Intent intent = new Intent(ProductDetailsPageActivity.this, OrderConfirmActivity.class);
                intent.putExtra("intent.extra.product", productInfo);
                intent.putExtra("intent.extra.user", productInfo.sellerInfo);
                intent.putExtra("payFrom", fromType);
                intent.putExtra("videoType", videoType);
                // The program extra is only attached for a non-zero product id.
                if (productInfo.productId != 0)
                    intent.putExtra("intent.extra.program", productInfo.productId);
                startActivity(intent);
            }
        }

        // Confirm needs no action on this screen.
        @Override
        public void onConfirm(int pCount, long productAttrId, ProductInfo productInfo) {

        }
    };

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_GET_CART_TOTAL_SUC:
                // pTotal was boxed into msg.obj by the cart callback and is unboxed here.
                int s = (int) msg.obj;
                setShopCarNum(s);
                break;
            case MSG_GET_PRODUCT_DETAILS_SUC:
                productInfo = (ProductInfo) msg.obj;
                // A success that carries no product leaves the page in its current loading state.
                if (productInfo != null) {
                    userInfo = productInfo.sellerInfo;
                    bindData();
                }
                break;
            case MSG_GET_PRODUCT_DETAILS_FAIL:
                mLoadingLayout.setStatus(LoadingLayout.ERROR);
                break;
            case MSG_PRODUCT_COUPON_SUC:
                // Stored only; a page reads it from its arguments when the adapter builds it, so
                // coupons that arrive after that are not seen by that page.
                couponInfos = (List<CouponInfo>) msg.obj;
                break;
            case MSG_PRODUCT_COUPON_ERR:
                // A coupon failure sets status 2 only when no product details are shown.
                if (productInfo == null)
                    mLoadingLayout.setStatus(LoadingLayout.ERROR);
                break;
            case MSG_RELATE_PRODUCT_SUC:
                // The related-products reply is the last request in the chain, so it is what ends
                // the loading state.
                mLoadingLayout.setStatus(LoadingLayout.SUCCESS);
                relateProducts = (List<ProductInfo>) msg.obj;
                break;
            case MSG_RELATE_PRODUCT_ERR:
                mLoadingLayout.setStatus(LoadingLayout.ERROR);
                break;
            case MSG_CANCEL_DISTRIBUT_SUC:
                // Cancelling distribution removes the product, so the screen is closed after the
                // toast.
                getToastTip().showToast("取消代售成功");
                finish();
                break;
            case MSG_CANCEL_DISTRIBUT_ERR:
                getToastTip().showToast("取消代售失败");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login flow is recognised by a result code equal to the same constant passed to
        // isLogin; on it, the cart total and details reload for the new user.
        if (resultCode == LoginActivity.INTENT_EXTRA_FROM_PRODUCT_DETAILS) {
            loadData();
        }
    }

    /**
     * Wraps the two fragments built in onCreate instead of creating new ones.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Arguments are rebuilt on each call from the activity's current fields, so a page
            // gets whatever product, activity config, coupon and related-product data exist at the
            // moment it is created.
            Fragment fragment = fragments.get(position);
            Bundle bundle = new Bundle();
            // Keys are Class.toString() values ("class " plus the full class name); the fragments
            // must read with the same keys.
            bundle.putParcelable(ProductInfo.class.toString(), productInfo);
            bundle.putParcelableArrayList(ActivityEntranceCfg.class.toString(), cfgs);
            // The casts require the coupon and related-product lists to be ArrayList instances or
            // null.
            bundle.putParcelableArrayList(CouponInfo.class.toString(), (ArrayList<? extends Parcelable>) couponInfos);
            bundle.putParcelableArrayList("relate_product", (ArrayList<? extends Parcelable>) relateProducts);
            // Lets a shared fragment know which page index it is shown at.
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public void changeProductStock(int count) {
        // Subtracts with no lower bound, e.g. stock 5 minus an added 2 leaves 3.
        productInfo.stock = productInfo.stock - count;
    }

    /**
     * 显示分享界面
     */
    private void showShareView(ProductInfo productInfo) {
        // The share card uses the product title and description, a shop link built from the
        // product id and the connector's network type, the first product picture, and a logo
        // loaded synchronously from drawables.
        String title = productInfo.title;
        String content = productInfo.desc;
        ShareEntity share = new ShareEntity(
                this.getString(R.string.app_name),
                title,
                content,
                "http://www.shop-site.example"
                        + "/app/shop.html?id="
                        + productInfo.productId
                        + "&type="
                        + CmdConnector.NETWORK,
                productInfo.pictures.get(0),
                ImageLoader.getInstance().loadImageSync(
                        "drawable://" + R.drawable.img_share_logo), 0);
        ShareUtils.showShareView(this, share, null);
    }

    /**
     * 获取购物车数量
     */
    public void getShoppingCartNum() {
        // The cart total is only requested for a logged-in user; the request body is an empty base
        // request.
        if (isLogin()) {
            BaseRequest req = new BaseRequest();
            CmdConnector.sendRequest(CmdCommand.CMD_GOT_SHOP_CAR_TOTAL, req, GetShopCarTotalRes.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    GetShopCarTotalRes res = (GetShopCarTotalRes) data;
                    getHandler().obtainMessage(MSG_GET_CART_TOTAL_SUC, res.pTotal).sendToTarget();
                }

                @Override
                public void onError(int error, String msg) {
                    getHandler().sendEmptyMessage(MSG_GET_CART_TOTAL_FAIL);
                }
            });
        }
    }

    /**
     * 获取详情
     */
    private void getProductDetails() {
        GetProductDetailReq req = new GetProductDetailReq();
        // The long id is narrowed to int for the request field.
        req.productId = (int) productId;
        CmdConnector.sendRequest(CmdCommand.CMD_PRODUCT_DETAILS, req, GetProductDetailRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProductDetailRsp res = (GetProductDetailRsp) data;
                getHandler().obtainMessage(MSG_GET_PRODUCT_DETAILS_SUC, res.productInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_GET_PRODUCT_DETAILS_FAIL);
            }
        });
    }

    /**
     * 获取可用活动
     */
    public void loadActivities() {
        LoadActivitiesUtils<BaseActivity> activitiesUtils = new LoadActivitiesUtils<>(ActivityByEntranceTypeReq.TYPE_PRODUCT_DETAIL);
        activitiesUtils.setOnLoadActivitiesListener(new LoadActivitiesUtils.OnLoadActivitiesListener() {
            @Override
            public void onSuccess(ArrayList list, BonusActivity activity) {
                // The list is stored directly from the callback rather than through the handler; a
                // failure leaves cfgs as it was.
                cfgs = list;
            }

            @Override
            public void onFail(int error, String msg) {

            }
        });
    }

    /**
     * 获取优惠券
     */
    private void loadCoupon() {
        GetCouponListReq req = new GetCouponListReq();
        // Uses the id from the loaded product, not the id from the intent.
        req.productId = productInfo.productId;
        CmdConnector.sendRequest(CmdCommand.CMD_PRODUCT_COUPON_LIST, req, GetUserCouponListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetUserCouponListRsp rsp = (GetUserCouponListRsp) data;
                getHandler().obtainMessage(MSG_PRODUCT_COUPON_SUC, rsp.lists).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_PRODUCT_COUPON_ERR);
            }
        });
    }

    /**
     * 获取相关产品（详情页）
     */
    public void loadProductList(long productId, long sellerId) {
        GetRelateProductListReqV2 req = new GetRelateProductListReqV2();
        req.productId = productId;
        // Related products are requested by both the product id and its seller id.
        req.sellerId = sellerId;
        CmdConnector.sendRequest(CmdCommand.CMD_LIST_REF_PRODUCT_V2, req, GetRelateProductListRspV2.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetRelateProductListRspV2 rsp = (GetRelateProductListRspV2) data;
                getHandler().obtainMessage(MSG_RELATE_PRODUCT_SUC, rsp.products).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_RELATE_PRODUCT_ERR).sendToTarget();
            }
        });
    }

    /**
     * 取消代售
     */
    private void cancelDistribution(long productId) {
        // A loading dialog is shown while the delete request is in flight.
        getProgressTip().showLoadingDialog("取消中···");
        DeleteProductReqV2 req = new DeleteProductReqV2();
        req.productId = productId;
        CmdConnector.sendRequest(CmdCommand.CMD_DELETE_PROGRAM_V2, req, BaseResponse.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().sendEmptyMessage(MSG_CANCEL_DISTRIBUT_SUC);
            }

            @Override
            public void onError(int error, String msg) {
                // The error code rides in arg1; the handler only shows a failure toast.
                getHandler().obtainMessage(MSG_CANCEL_DISTRIBUT_ERR, error, 0).sendToTarget();
            }
        });
    }
}
