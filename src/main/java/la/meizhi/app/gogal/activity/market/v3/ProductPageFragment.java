/*
 * Builds the upper page of a product detail screen. It reads a product, activity entries, coupons
 * and related products from the fragment arguments, then fills a pull-up scroll view with banner,
 * prices, promotion strip, guarantees, recommenders, coupon, live programs, seller and related
 * goods. onAttach must run before onCreateView, because initView and bindData read the flags and
 * guarantee list it builds. Several handlers cast getActivity() to ProductDetailsPageActivity, so
 * the fragment works only inside that activity. Taps lead to web pages, the cart popup, the order
 * screen or the host's own buy button, and pulling up past the end asks the host to switch pages.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.Constant;
import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.market.v2.DetailActivitiesAdapter;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.AttestInfo;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.product.GogalProductAttr;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.NoScrollListView;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshScrollView;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.TextUtils;

/**
 * The fragment is its own click and item-click listener: onClick dispatches on the tapped view's
 * id, and onItemClick serves the activity entry list.
 */
public class ProductPageFragment extends MultilayerBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int MSG_SLIDER = 100;
    private static final int SLIDER_DELAY = 4000;
    /**
     * Argument key for the related-product list. The other argument keys are the class-name
     * strings of the parcelled types.
     */
    public static final String EXTRA_PRODUCT_RELATE = "relate_product";

    /**
     * These flags are set once in onAttach. isVipSeller lengthens the guarantee list, and isHost
     * hides the spec selector when the signed-in account is the product's seller.
     */
    private boolean isVipSeller;
    private boolean isAnchor;
    private boolean isHost;

    private PullToRefreshScrollView mScrollView;

    private LinearLayout mProductBannerLayout;
    private TextView mProductEnsure, mProductTitle, mProductCurrentPrice,
            mProductMarketPrice, mProductPinkage, mProductRecommend, mProductSale,
            mProductDescription;

    private RelativeLayout mProductSelectAgrs;
    private RelativeLayout mProductAttestRoot;
    private LinearLayout mProductAttestLayout;
    private LinearLayout mProductRecommendLayout;
    private TextView mProductCouponTitle, mProductCouponContent, mProductCouponClick;
    private RelativeLayout mProductCouponLayout;
    private NoScrollListView mProductActivities;

    private LinearLayout mProductLiveLayout;
    private LinearLayout mProductSellerLayout, mProductGoodsLayout;
    private LinearLayout mSeckillLayout;
    private LinearLayout mSeckillPriceLayout;
    private TextView mSeckillLive, mSeckillBuy;
    private ImageView mSeckillIcon;
    private TextView mSeckillPrice;

    private List<CouponInfo> couponInfos;
    private ArrayList<ActivityEntranceCfg> cfgs;
    /**
     * Product passed in the arguments, together with its sellerInfo. Both must be present:
     * onAttach reads sellerInfo straight away, and every later bind step reads the product.
     */
    private ProductInfo productInfo;
    private List<ProductInfo> relateProducts;
    /**
     * Stays null until bindData adds the related-goods widget. The null check there creates it at
     * most once per fragment instance; after that, later binds hide the goods layout instead.
     */
    private ProductRelateWidget relateWidget;
    /**
     * Guarantee entries built in onAttach. bindData shows their names as labels, and a tap hands
     * the whole list to ProductAttestActivity.
     */
    private List<AttestInfo> mAttestInfos;
    private Intent mIntent;
    /**
     * Created only when the activity configs are non-empty. When they are empty the list is hidden
     * and has no adapter, so no item clicks reach onItemClick.
     */
    private DetailActivitiesAdapter activitiesAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The keys are Class.toString() values, meaning "class " followed by the full type name.
        // Whoever builds the arguments must use the same strings.
        productInfo = getArguments().getParcelable(ProductInfo.class.toString());
        cfgs = getArguments().getParcelableArrayList(ActivityEntranceCfg.class.toString());
        couponInfos = getArguments().getParcelableArrayList(CouponInfo.class.toString());
        relateProducts = getArguments().getParcelableArrayList(EXTRA_PRODUCT_RELATE);

        // Any nonzero vip value counts as a VIP seller. isHost is true when the signed-in user id
        // equals the seller's userId.
        isVipSeller = productInfo.sellerInfo.vip == 0 ? false : true;
        isAnchor = AppImp.getApp().getUS().getRole() == UserInfoService.ROLE_SALER ? true : false;
        isHost = AppImp.getApp().getAS().getUserId() == productInfo.sellerInfo.userId ? true : false;

        // 添加认证
        mAttestInfos = new ArrayList<>();
        // Add order is display order: live inspection first, then two entries only for VIP sellers
        // or products with isAllowAgent == 1, then three entries every product gets. The list
        // therefore holds either 6 or 4 entries.
        mAttestInfos.add(new AttestInfo(0, "直播验货", "直播现场讲解商品特点，面对面拆包使用商品，分析使用体验", R.drawable.ic_check));
        if (isVipSeller || productInfo.isAllowAgent == 1) {
            mAttestInfos.add(new AttestInfo(0, "正品保证", "够格保证商家资质和商品经过严格筛选，保证正品供货渠道", R.drawable.ic_quality));
            mAttestInfos.add(new AttestInfo(0, "平安承保", "该商品由中国平安承保安全质量险保障", R.drawable.ic_assure));
        }
        mAttestInfos.add(new AttestInfo(0, "担保交易", "够格担保交易流程和资金安全", R.drawable.ic_guarantee));
        mAttestInfos.add(new AttestInfo(0, "法律保障", "本交易由第e律师提供交易全程法律保障", R.drawable.ic_safeguard));
        mAttestInfos.add(new AttestInfo(0, "7天包退", "消费者在购买商品7天内出现非人力导致的质量问题，可以提出“7天包退”申请", R.drawable.ic_return));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_product_page, container, false);

        // Order matters here: bindEvent and bindData both use the views that initView looks up.
        initView(rootView);
        bindEvent();
        bindData();

        return rootView;
    }

    private void initView(View rootView) {
        mScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.product_base_scroll);
        // Only pulling up from the bottom is enabled, and the loading icon is removed. The pull
        // works as a page switch, not a reload.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mScrollView.getLoadingLayoutProxy().setLoadingDrawable(null);

        mProductBannerLayout = (LinearLayout) rootView.findViewById(R.id.product_banner_layout);

        mProductEnsure = (TextView) rootView.findViewById(R.id.product_ensure);
        mProductTitle = (TextView) rootView.findViewById(R.id.product_title);
        mProductCurrentPrice = (TextView) rootView.findViewById(R.id.product_current_price);
        mProductSale = (TextView) rootView.findViewById(R.id.product_sale);
        mProductMarketPrice = (TextView) rootView.findViewById(R.id.product_market_price);
        mProductPinkage = (TextView) rootView.findViewById(R.id.product_pinkage);
        mProductRecommend = (TextView) rootView.findViewById(R.id.product_recommend);
        mProductDescription = (TextView) rootView.findViewById(R.id.product_description);

        mProductSelectAgrs = (RelativeLayout) rootView.findViewById(R.id.product_select_agrs);
        mProductAttestRoot = (RelativeLayout) rootView.findViewById(R.id.product_attest_root);
        mProductAttestLayout = (LinearLayout) rootView.findViewById(R.id.product_attest_layout);
        mProductRecommendLayout = (LinearLayout) rootView.findViewById(R.id.product_recommend_layout);
        mProductActivities = (NoScrollListView) rootView.findViewById(R.id.product_activities_list);


        //判断是否是自己
        if (isHost){
            // A seller viewing their own product gets no spec selector, so the cart popup in
            // onClick cannot be opened from this page.
            mProductSelectAgrs.setVisibility(View.GONE);
        }else {
            mProductSelectAgrs.setVisibility(View.VISIBLE);
        }

        mProductCouponLayout = (RelativeLayout) rootView.findViewById(R.id.product_coupon_layout);
        mProductCouponTitle = (TextView) rootView.findViewById(R.id.product_coupon_title);
        mProductCouponContent = (TextView) rootView.findViewById(R.id.product_coupon_content);
        mProductCouponClick = (TextView) rootView.findViewById(R.id.product_coupon_click);

        mProductLiveLayout = (LinearLayout) rootView.findViewById(R.id.product_live_nominate);
        mProductSellerLayout = (LinearLayout) rootView.findViewById(R.id.product_seller_layout);
        mProductGoodsLayout = (LinearLayout) rootView.findViewById(R.id.product_goods_layout);
        mSeckillLayout = (LinearLayout) rootView.findViewById(R.id.product_seckill_layout);
        mSeckillPriceLayout = (LinearLayout) rootView.findViewById(R.id.product_seckill_price_layout);

        mSeckillLive = (TextView) rootView.findViewById(R.id.product_seckill_live);
        mSeckillBuy = (TextView) rootView.findViewById(R.id.product_seckill_buy);
        mSeckillIcon = (ImageView) rootView.findViewById(R.id.product_seckill_price_icon);
        mSeckillPrice = (TextView) rootView.findViewById(R.id.product_seckill_price);
    }

    private void bindEvent() {
        mProductEnsure.setOnClickListener(this);
        mProductSelectAgrs.setOnClickListener(this);
        mProductAttestRoot.setOnClickListener(this);
        mProductActivities.setOnItemClickListener(this);
        mProductCouponLayout.setOnClickListener(this);
        // The pull-up listener hands control to the host activity's page switch.
        mScrollView.setOnRefreshListener(mOnRefreshListener2);
        mSeckillBuy.setOnClickListener(this);
    }

    private void bindData() {
        List<String> banner;
        // The banner uses the picture list when it is non-empty, otherwise detailsImage. A
        // non-empty videoUrl is inserted at index 0 so the video leads the banner. The insert goes
        // into the product's own list object, since banner refers to it directly.
        if (productInfo.pictures != null && productInfo.pictures.size() > 0) {
            banner = productInfo.pictures;
            if (productInfo.videoUrl != null && !"".equals(productInfo.videoUrl)) {
                // 加视频
                banner.add(0, productInfo.videoUrl);
            }
        } else {
            banner = productInfo.detailsImage;
            if (productInfo.videoUrl != null && !"".equals(productInfo.videoUrl)) {
                // 加视频
                banner.add(0, productInfo.videoUrl);
            }
        }
        ProductBannerWidget bannerWidget = new ProductBannerWidget(getContext(), banner);
        mProductBannerLayout.addView(bannerWidget);

        mProductTitle.setText(productInfo.title);
        // More than one spec shows a min–max range. For example, minPrice 9.9 and maxPrice 19.9
        // give the cny prefix plus keep(9.9), a dash, then the prefix plus keep(19.9). Exactly one
        // spec shows only the minimums. With no spec list, the price and marketPrice strings are
        // parsed, so they must hold numbers.
        if (productInfo.productAttrList != null && productInfo.productAttrList.size() > 1) {
            mProductCurrentPrice.setText(getString(R.string.app_cny) + MathUtils.keep(productInfo.minPrice)
                    + "-" + getString(R.string.app_cny) + MathUtils.keep(productInfo.maxPrice));
            mProductMarketPrice.setText(getString(R.string.app_cny) + MathUtils.keep(productInfo.minMarketPrice)
                    + "-" + getString(R.string.app_cny) + MathUtils.keep(productInfo.maxMarketPrice));
            // The market price gets strike-through in all three branches.
            TextUtils.setPaintFlags(mProductMarketPrice, Paint.STRIKE_THRU_TEXT_FLAG);

        } else if (productInfo.productAttrList != null && productInfo.productAttrList.size() == 1) {
            mProductCurrentPrice.setText(getString(R.string.app_cny) + MathUtils.keep(productInfo.minPrice));
            mProductMarketPrice.setText(getString(R.string.app_cny) + MathUtils.keep(productInfo.minMarketPrice));
            TextUtils.setPaintFlags(mProductMarketPrice, Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mProductCurrentPrice.setText(getString(R.string.app_cny) + MathUtils.keep(Double.parseDouble(productInfo.price)));
            mProductMarketPrice.setText(getString(R.string.app_cny) + MathUtils.keep(Double.parseDouble(productInfo.marketPrice)));
            TextUtils.setPaintFlags(mProductMarketPrice, Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // First pass over priceType, which is 1 for seckill, 2 for live and 3 for group buying per
        // the inline notes. It sets the strip's text and icon. Type 2 also hides the buy button
        // but sets neither layout's visibility here; any other value hides both layouts.
        if (productInfo.priceType == 1) {
            // 秒杀
            mSeckillLayout.setVisibility(View.VISIBLE);
            mSeckillPriceLayout.setVisibility(View.VISIBLE);
            mSeckillLive.setText("开始秒杀");
            mSeckillIcon.setImageResource(R.drawable.ic_buy_seckill);
        } else if (productInfo.priceType == 2) {
            // 正在直播
            mSeckillLive.setText("正在直播秒杀");
            mSeckillBuy.setVisibility(View.GONE);
            mSeckillIcon.setImageResource(R.drawable.ic_buy_live);
        } else if (productInfo.priceType == 3) {
            // 拼团
            mSeckillLayout.setVisibility(View.VISIBLE);
            mSeckillPriceLayout.setVisibility(View.VISIBLE);
            mSeckillLive.setText("正在拼团");
            mSeckillIcon.setImageResource(R.drawable.ic_buy_seckill);
        } else {
            mSeckillLayout.setVisibility(View.GONE);
            mSeckillPriceLayout.setVisibility(View.GONE);
        }
        // Second pass: picks the promotional price and strikes through the regular current price.
        // Type 0 hides the strip again, and values above 3 keep what the first pass set.
        if (productInfo.priceType == 0) {
            mSeckillLayout.setVisibility(View.GONE);
        } else if (productInfo.priceType == 1) {
            // 秒杀
            mSeckillLayout.setVisibility(View.VISIBLE);
            // The first nonzero of seckillPrice, minActivityPrice and minPrice wins. For example,
            // seckillPrice 0 and minActivityPrice 59 show 59.
            if (productInfo.seckillPrice != 0) {
                mSeckillPrice.setText(getString(R.string.app_cny) + MathUtils.keep(productInfo.seckillPrice));
            } else if (productInfo.minActivityPrice != 0) {
                mSeckillPrice.setText(getString(R.string.app_cny) + MathUtils.keep(productInfo.minActivityPrice));
            } else {
                mSeckillPrice.setText(getString(R.string.app_cny) + MathUtils.keep(productInfo.minPrice));
            }
            TextUtils.setPaintFlags(mProductCurrentPrice, Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (productInfo.priceType == 2) {
            // 直播
            mSeckillLayout.setVisibility(View.VISIBLE);
            // productAttr may be null, so livePrice is used only when productAttr exists and
            // livePrice is nonzero; otherwise the same fallback as seckill applies.
            if (productInfo.productAttr != null && productInfo.productAttr.livePrice != 0) {
                mSeckillPrice.setText(getString(R.string.app_cny) + MathUtils.keep(productInfo.productAttr.livePrice));
            } else if (productInfo.minActivityPrice != 0) {
                mSeckillPrice.setText(getString(R.string.app_cny) + MathUtils.keep(productInfo.minActivityPrice));
            } else {
                mSeckillPrice.setText(getString(R.string.app_cny) + MathUtils.keep(productInfo.minPrice));
            }
            TextUtils.setPaintFlags(mProductCurrentPrice, Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (productInfo.priceType == 3) {
            // 拼团
            mSeckillLayout.setVisibility(View.VISIBLE);
            // Group buying sets no seckill price text here; only the strip and the strike-through
            // change.
            TextUtils.setPaintFlags(mProductCurrentPrice, Paint.STRIKE_THRU_TEXT_FLAG);
        }

        displayActivities(cfgs);

        // isPost and isRecommend act as flags, and only the exact value 1 shows each tag.
        mProductPinkage.setVisibility(productInfo.isPost == 1 ? View.VISIBLE : View.GONE);
        mProductRecommend.setVisibility(productInfo.isRecommend == 1 ? View.VISIBLE : View.GONE);
        // Zero sales hides the counter. Otherwise, for example, temSales 12 puts 12 between the
        // fixed Chinese prefix and suffix.
        if (productInfo.temSales == 0) {
            mProductSale.setVisibility(View.GONE);
        } else {
            mProductSale.setVisibility(View.VISIBLE);
            mProductSale.setText("已抢购" + productInfo.temSales + "笔");
        }

        // The platform TextUtils is fully qualified because the imported TextUtils is the app's
        // own class. Its isEmpty treats null and "" alike, so either hides the description.
        if (android.text.TextUtils.isEmpty(productInfo.recommend)) {
            mProductDescription.setVisibility(View.GONE);
        } else {
            mProductDescription.setVisibility(View.VISIBLE);
            mProductDescription.setText(productInfo.recommend);
        }

        //添加认证
        for (AttestInfo attestInfo : mAttestInfos) {
            // Each guarantee becomes a label with the shared badge icon on its left; only
            // attestName is shown here.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(getActivity());
            textView.setText(attestInfo.attestName);
            textView.setTextSize(15);
            textView.setTextColor(getContext().getResources().getColor(R.color.c666666));
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_attest);
            // setCompoundDrawables draws with the drawable's current bounds, so setBounds is
            // required. The bounds are 10px larger than the minimum size in each direction.
            drawable.setBounds(0, 0, drawable.getMinimumWidth() + 10, drawable.getMinimumHeight() + 10);
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setPadding(0, 0, 20, 0);
            textView.setCompoundDrawablePadding(10);
            mProductAttestLayout.addView(textView, params);
            mProductAttestLayout.invalidate();
        }

        // At most the first three anchor avatars are added (i < 3), but the text counts the whole
        // list. For example, five anchors show three avatars and a count of 5.
        if (productInfo.anchorUserInfoList != null && productInfo.anchorUserInfoList.size() > 0) {
            mProductRecommendLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < productInfo.anchorUserInfoList.size(); i++) {
                if (i < 3) {
                    UserInfo userInfo = productInfo.anchorUserInfoList.get(i);
                    CircleImageView imageView = new CircleImageView(getActivity());
                    imageView.setMaxWidth(40);
                    imageView.setMaxHeight(40);

                    // The fixed query suffix is appended to the raw headPic URL before loading, so
                    // headPic must not already carry a query string.
                    String headUrl = userInfo.headPic + "?imageView2/1/w/100/h/100";
                    ImageLoader.getInstance().displayImage(headUrl, imageView,
                            DisplayImageUtils.getOptionsForHead());
                    mProductRecommendLayout.addView(imageView);
                }
            }
            TextView textView = new TextView(getActivity());
            textView.setText("  等" + productInfo.anchorUserInfoList.size() + "个红人推荐了该商品");
            textView.setTextSize(15);
            textView.setTextColor(getContext().getResources().getColor(R.color.c666666));
            mProductRecommendLayout.addView(textView);
        } else {
            // With no anchors, the seller's own avatar is shown with a fixed one-recommender text,
            // so this row is visible in both branches.
            mProductRecommendLayout.setVisibility(View.VISIBLE);
            CircleImageView imageView = new CircleImageView(getActivity());
            imageView.setMaxWidth(40);
            imageView.setMaxHeight(40);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String headUrl = productInfo.sellerInfo.headPic + "?imageView2/1/w/100/h/100";
            ImageLoader.getInstance().displayImage(headUrl, imageView,
                    DisplayImageUtils.getOptionsForHead());
            mProductRecommendLayout.addView(imageView);
            TextView textView = new TextView(getActivity());
            textView.setText("1个红人推荐了该商品");
            textView.setTextSize(15);
            textView.setTextColor(getContext().getResources().getColor(R.color.c666666));
            mProductRecommendLayout.addView(textView);
        }

        // Coupons, live programs and the seller widget are bound after the recommender row; each
        // adds its own child views.
        displayCoupon(couponInfos);

        // A live-program widget is added only for a non-empty program list; otherwise the section
        // is hidden.
        if (productInfo.productRecommendProgramList != null && productInfo.productRecommendProgramList.size() > 0) {
            mProductLiveLayout.setVisibility(View.VISIBLE);
            LiveNominateWidget liveNominateWidget = new LiveNominateWidget(getContext(), productInfo.productRecommendProgramList);
            mProductLiveLayout.addView(liveNominateWidget);
        } else {
            mProductLiveLayout.setVisibility(View.GONE);
        }
        // The seller widget is added on every bind, and it reads sellerInfo without a null check.
        SellerInfoWidget sellerInfoWidget = new SellerInfoWidget(getContext(), productInfo.sellerInfo);
        mProductSellerLayout.addView(sellerInfoWidget);

        if (relateProducts != null && relateProducts.size() > 0 && relateWidget == null) {
            relateWidget = new ProductRelateWidget(getContext(), relateProducts);
            mProductGoodsLayout.addView(relateWidget);
        } else {
            mProductGoodsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the list only for a non-empty config list and keeps the adapter in a field so
     * onItemClick can look items up by position.
     */
    private void displayActivities(ArrayList<ActivityEntranceCfg> cfgs) {
        if (cfgs != null && cfgs.size() > 0) {
            mProductActivities.setVisibility(View.VISIBLE);
            activitiesAdapter = new DetailActivitiesAdapter(getContext(), cfgs, 4);
            mProductActivities.setAdapter(activitiesAdapter);
        } else {
            mProductActivities.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first coupon is summarised on the page; a tap passes the full list to
     * ProductCouponWindow.
     */
    private void displayCoupon(List<CouponInfo> couponInfos) {
        if (couponInfos != null && couponInfos.size() > 0) {
            // 显示优惠券信息
            mProductCouponLayout.setVisibility(View.VISIBLE);
            CouponInfo couponInfo = couponInfos.get(0);
            mProductCouponTitle.setText(couponInfo.couponName);
            mProductCouponContent.setText(couponInfo.couponName);
        } else {
            mProductCouponLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reuses the host activity's click handler with its mBuyNew view, so this button
            // follows the same buy path as the activity's own button.
            case R.id.product_seckill_buy:
                // 直接购买
                ((ProductDetailsPageActivity)getActivity()).onClick(((ProductDetailsPageActivity)getActivity()).mBuyNew);
                break;
            // Opens the guarantee page for the current network setting in a web activity, with
            // close=true added as the only query parameter.
            case R.id.product_ensure:
                //产品保证点击
                String url = Constant.productEnsure(CmdConnector.NETWORK) + "?close=true";
                ActivityHelper.openTBSWebActivity(getActivity(), url);
                break;
            // For live pricing, opens the first recommended program when the list is non-empty;
            // seckill pricing does nothing here.
            case R.id.product_seckill_price:
                if (productInfo.priceType == 1) {
                    // 秒杀
                } else if (productInfo.priceType == 2) {
                    // 直播
                    if (productInfo.productRecommendProgramList != null
                            && !productInfo.productRecommendProgramList.isEmpty()) {
                        LoadProgramHelper.handleClickProgram(getActivity(),
                                this, productInfo.productRecommendProgramList.get(0).program);
                    }
                }
                break;
            case R.id.product_select_agrs:
                // A zero stock shows a sold-out toast. Otherwise the cart popup opens only when
                // isLogin returns true, and the extra passed to it names the page that asked.
                if (productInfo.stock != 0) {
                    if (((BaseActivity) getActivity()).isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCT_DETAILS)) {
                        AddShoppingCartWidget window = new AddShoppingCartWidget(getActivity(), productInfo, AddShoppingCartWidget.MODE_PRODUCT_DETAIL);
                        window.showWindow(mShopCartListener);
                    }
                } else {
                    ((BaseActivity) getActivity()).getToastTip().showToast("该商品已经售罄");
                }
                break;
            case R.id.product_attest_root:
                //跳转到认证内容
                mIntent = new Intent(getActivity(), ProductAttestActivity.class);
                // The cast holds because onAttach builds mAttestInfos as an ArrayList; AttestInfo
                // must be Parcelable for the extra.
                mIntent.putParcelableArrayListExtra(AttestInfo.class.toString(), (ArrayList<? extends Parcelable>) mAttestInfos);
                getActivity().startActivity(mIntent);
                break;
            case R.id.product_coupon_layout:
                // Hands the complete coupon list to the popup window rather than just the first
                // coupon shown inline.
                new ProductCouponWindow(getActivity(), couponInfos);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter built in displayActivities. The analytics event is
        // logged before the page opens.
        ActivityEntranceCfg cfg = (ActivityEntranceCfg) activitiesAdapter.getItem(position);
        if (cfg != null) {
            MobclickAgent.onEvent(getActivity(), "a_goodsdetail_activoty_x");
            // Appends userId and close=true with '&', so cfg.url must already contain a query. For
            // example, "…?id=3" becomes "…?id=3&userId=<id>&close=true".
            String url = cfg.url + "&userId=" + AppImp.getApp().getAS().getUserId() + "&close=true";
            ActivityHelper.showActivities(getActivity(), cfg, 7, url);
        }
    }

    /**
     * Pull-down never fires because the mode is PULL_FROM_END, so its handler is empty.
     */
    PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // 上拉查看明细
            ((ProductDetailsPageActivity)getActivity()).onPageSwitch(ProductDetailsPageActivity.PAGE_DETAILS);
            // Resets the pull state right away, because no loading happens; without this the
            // scroll view would stay in refreshing mode.
            mScrollView.onRefreshComplete();
        }
    };

    // ------------------选购操作------------------

    AddShoppingCartWidget.OnShopCartListener mShopCartListener = new AddShoppingCartWidget.OnShopCartListener() {
        @Override
        public void onConfirm(int count, long productAttrId, ProductInfo product) {

        }

        // Acts only on a successful add: it passes the count to the host's changeProductStock,
        // then reloads the cart badge count.
        @Override
        public void onAddRespone(boolean isResponeSuc, int count) {
            if (isResponeSuc) {
                ((ProductDetailsPageActivity)getActivity()).changeProductStock(count);
                ((ProductDetailsPageActivity)getActivity()).getShoppingCartNum();
            }
        }

        // The productInfo parameter here is the one the popup returns, and it shadows the field.
        // No order screen opens unless both it and its seller info are present.
        @Override
        public void onBuyNew(int count, GogalProductAttr attr, ProductInfo productInfo) {
            if (productInfo != null && productInfo.sellerInfo != null) {
                Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                intent.putExtra("intent.extra.product", productInfo);
                intent.putExtra("intent.extra.user", productInfo.sellerInfo);
                // The payment source and video type come from the host activity, so the order
                // screen knows where the purchase began.
                intent.putExtra("payFrom",
                        ((ProductDetailsPageActivity)getActivity()).fromType);
                intent.putExtra("videoType",
                        ((ProductDetailsPageActivity)getActivity()).videoType);
                // A zero productId is not put under the program extra, so the order screen then
                // receives no value for that key.
                if (productInfo.productId != 0) {
                    intent.putExtra("intent.extra.program", productInfo.productId);
                }
                startActivity(intent);
            }
        }
    };

    /**
     * Hands every message to the base handler; this fragment acts on no message itself.
     */
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        int what = msg.what;
    }
}
