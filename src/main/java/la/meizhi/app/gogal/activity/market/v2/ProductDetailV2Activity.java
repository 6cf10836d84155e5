/*
 * Shows one product's detail screen: a header with the first picture, title, prices, stock,
 * ship-from place and seller, a drag-top pager with two tabs, and a bottom bar of buy, add-to-cart
 * and resale buttons. Every network callback posts a message code to the activity's handler, and
 * handleMsg applies the result to the views. onResume reloads the product each time. On success
 * the fetched fields are copied into the intent's ProductInfo, which is then bound to the header,
 * the bottom bar and the details tab. bindData fetches the seller when the intent's product
 * carried none. Any live instance finishes when the ACTION_EXIT broadcast arrives.
 */
package la.meizhi.app.gogal.activity.market.v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import la.meizhi.app.DataKeeper;
import la.meizhi.app.account.OnGetUserInfoListener;
import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.market.interfaces.StickyScrollCallBack;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.activity.product.AddProductActivity;
import la.meizhi.app.gogal.activity.user.GetShopCarTotalRes;
import la.meizhi.app.gogal.activity.user.cart.ShoppingCartActivity;
import la.meizhi.app.gogal.activity.user.distrib.DistributExplainView;
import la.meizhi.app.gogal.activity.user.distrib.DistributionActivity;
import la.meizhi.app.gogal.activity.user.distrib.OnExplainListener;
import la.meizhi.app.gogal.activity.user.mission.MissionAgoraActivity;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.market.AddShoppingCartReq;
import la.meizhi.app.gogal.proto.product.GetProductDetailReq;
import la.meizhi.app.gogal.proto.product.GetProductDetailRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.MultiPicDisplayActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.PopupFloatWindow;
import la.meizhi.app.ui.widget.PagerSlidingTabStrip;
import la.meizhi.app.ui.widget.dragtoplayout.DragTopLayout;
import la.meizhi.app.ui.widget.dragtoplayout.ModelPagerAdapter;
import la.meizhi.app.ui.widget.dragtoplayout.PagerModelManager;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.StringUtils;

/**
 * Serves as the click listener only for the seller avatar, registered in initHead; every other
 * button has its own listener field.
 */
public class ProductDetailV2Activity extends BaseActivity implements View.OnClickListener{

    public static final String INTENT_EXTRA_LIVING = "intent.extra.living";
    /**
     * Read in onCreate; when true, initView hides the whole bottom action bar.
     */
    public static final String INTENT_EXTRA_ONLY = "intent.extra.only";
    /**
     * Required extra: loadProduct reads productId from this parcelable on every resume, and the
     * click handlers read it too.
     */
    public static final String INTENT_EXTRA_PRODUCT = "intent.extra.product";
    /**
     * A long program id; 0 means none, and buyNow then leaves it out of the order intent.
     */
    public static final String INTENT_EXTRA_PROGRAM = "intent.extra.program";
    public static final int REQ_EDIT = 1000;
    private static final int PAGE_SIZE = 20;
    /**
     * Broadcast action that makes mReceiver finish this screen; the receiver is registered at the
     * end of onCreate.
     */
    public static final String ACTION_EXIT = "action.exit" ;
    private static final int MSG_CLOSE_PTR = 500;
    /**
     * Network callbacks post these codes through getHandler() so handleMsg updates the views. Only
     * product success, user success, cart add success or failure and cart total success or failure
     * are acted on; the other codes fall through the switch.
     */
    private static final int MSG_GET_PRODUCT_SUC = 1;
    private static final int MSG_GET_PRODUCT_ERR = 2;
    private static final int MSG_LOAD_PROGRAM_SUC = 3;
    private static final int MSG_LOAD_PROGRAM_ERR = 4;
    private static final int MSG_REFRESH_PROGRAM_SUC = 5;
    private static final int MSG_REFRESH_PROGRAM_FAIL = 6;
    private static final int MSG_ADD_SHOPPING_CART_SUCCESS = 7;
    private static final int MSG_ADD_SHOPPING_CART_FAIL = 8;
    private static final int MSG_GET_CART_TOTAL_SUC = 9;
    private static final int MSG_GET_CART_TOTAL_FAIL = 10;
    /**
     * User lookups use codes from 100 and are posted by loadUserInfo through sendMessage rather
     * than getHandler().
     */
    private static final int MSG_GET_USER_SUC = 100;
    private static final int MSG_GET_USER_FAIL = 101;
    private DragTopLayout dragLayout;
    private ViewPager viewpager;
    private PagerSlidingTabStrip tabLayout;
    private ModelPagerAdapter adapter;
    private int downSelect = 0;
    private int lastProcessStickyTranslateY = 0;
    private StickyScrollCallBack scrollListener;
    private LinearLayout stickyView;
    private DetailsFragment detailsFragment;
    private BuyerReadingFragment buyerReadingFragment;
    private ReviewFragment reviewFramgent;
    private View bottomLayout;
    private View backBtn;
    private FragmentManager fragmentManager;
    private boolean isOnly;
    /**
     * Set to the most recently created instance in onCreate, which gives other code a static
     * handle to it.
     */
    public static ProductDetailV2Activity mInstace = null;

    private RelativeLayout mBaseLayout;
    private RelativeLayout mBaseAddCart = null;
    /**
     * Built anew on each add-to-cart tap and null before the first one, which is why the layout
     * listener checks it.
     */
    private PopupFloatWindow floatWindow;

    private TextView mTitleTextView;
    private TextView mPriceTextView;
    private TextView mMarketPriceTextView;
    private TextView mStockTextView;
    private TextView mUserNameTextView;
    private ImageView mUserHeadImageView;
    /**
     * The product from the intent. Each successful detail load calls its copy method with the
     * fetched product and binds it again.
     */
    private ProductInfo mProduct;
    private TextView tvCertification;
    private TextView tvSendLocation;
    private TextView tvNoTax;
    /**
     * The seller. It is seeded from the product's user in onCreate, or fetched by loadUserInfo.
     * buyNow and the avatar click do nothing while it is null.
     */
    private UserInfo mUserInfo;
    private ImageView mVip;
    /**
     * The last product passed to bindData; loadUserInfo takes the owner id from it.
     */
    private ProductInfo mData;
    private ImageView ivHeadImage;
    private long mProgramId;
    private Button btnAddCart;
    private Button btnContactBuyer;
    private Button btnBuyNow;
    private ImageView mActivitiesFixed;
    private DistributExplainView mExplainView;
    /**
     * Backs the first-time flag that decides whether the resale explanation is shown.
     */
    private DataKeeper keeper;
    int cartNum = 0;
    private TextView mCartPrice;
    private ImageView mCut;
    private ImageView mAdd;
    private EditText mCartNum;
    private TextView mCartStore;
    private TextView mCartPostage;
    private ImageView mCartImage;
    private TextView mCartTitle;
    private TextView mCartOK;
    private int videoType;
    private int fromType;
    private ArrayList<ActivityEntranceCfg> entranceCfgs = new ArrayList<>();
    /**
     * The cart total last returned by the server, shown on the toolbar cart badge through
     * setShopCarNum.
     */
    private int shopCarNum = 0;
    private int screenHeight = 0;
    private int keyHeight = 0; //软件盘弹起后所占高度阀值

    /**
     * Finishes this activity on ACTION_EXIT and ignores other actions.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(ACTION_EXIT.equals(intent.getAction())){
                finish();
            }
        }
    };
    /**
     * Holds the "tag" extra; when it is 5, the back button sets result code 5000 before finishing.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set first, because initHead and initView look up their views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_v2_0);
        setRightBtnBg(R.drawable.btn_share_gray_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView();
            }
        });
        // The cart button opens the shopping cart and closes this screen.
        setShopCarBtn(R.drawable.ic_shop_car, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDetailV2Activity.this,ShoppingCartActivity.class);
                startActivity(intent);
                finish();
            }
        });
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag==5)
                    setResult(5000);
                finish();
            }
        });
        setTitleText(R.string.product_detail_title);
        mInstace = this;
        mProduct = getIntent().getParcelableExtra(INTENT_EXTRA_PRODUCT);
        fromType = getIntent().getIntExtra("payFrom",0);
        videoType = getIntent().getIntExtra("videoType",0);
        tag = getIntent().getIntExtra("tag", 0);
        // isOnly must be read before initView runs, because initView uses it to show or hide the
        // bottom bar.
        isOnly = getIntent().getBooleanExtra(INTENT_EXTRA_ONLY, false);
        mProgramId = getIntent().getLongExtra(INTENT_EXTRA_PROGRAM, 0);
        keeper = new DataKeeper(this);
        initHead();
        initView();
        // Fetches the cart badge count once per creation; adding to the cart fetches it again.
        getShoppingCartNum();
        if (mProduct != null) {
            // A product whose user is filled lets bindData show the seller at once, without a
            // separate lookup.
            mUserInfo = mProduct.user;
        }
        // Paired with the unregister call in onDestroy.
        registerReceiver(mReceiver,new IntentFilter(ACTION_EXIT));
    }

    /**
     * 获取购物车数量
     */
    private void getShoppingCartNum(){
        BaseRequest req = new BaseRequest();
        // The total comes back as pTotal in a MSG_GET_CART_TOTAL_SUC message; handleMsg unboxes it
        // and sets the badge.
        CmdConnector.sendRequest(CmdCommand.CMD_GOT_SHOP_CAR_TOTAL, req, GetShopCarTotalRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetShopCarTotalRes res = (GetShopCarTotalRes)data;
                getHandler().obtainMessage(MSG_GET_CART_TOTAL_SUC, res.pTotal).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // A failure is only logged by handleMsg, and the badge keeps its previous value.
                getHandler().sendEmptyMessage(MSG_GET_CART_TOTAL_FAIL);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Android throws IllegalArgumentException for a receiver that is not registered; catching
        // it lets destroy complete.
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {

        }
    }
    /**
     * 初始化头部
     */
    private void initHead() {
        ivHeadImage = (ImageView) findViewById(R.id.img_pic);
        ivHeadImage.setVisibility(View.VISIBLE);
        mVip = (ImageView) findViewById(R.id.product_detail_vip);
        // Tapping the big picture opens the full picture gallery.
        ivHeadImage.setOnClickListener(headImgListener);
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mPriceTextView = (TextView) findViewById(R.id.tv_price);
        mMarketPriceTextView = (TextView) findViewById(R.id.tv_market_price);
        mStockTextView = (TextView) findViewById(R.id.tv_stock);
        mUserNameTextView = (TextView) findViewById(R.id.tv_name);
        tvCertification= (TextView) findViewById(R.id.tv_certification);
        tvSendLocation = (TextView) findViewById(R.id.tv_send_location);
        mUserHeadImageView = (ImageView) findViewById(R.id.img_user);
        // The avatar is routed to this activity's own onClick.
        mUserHeadImageView.setOnClickListener(this);
        tvNoTax= (TextView) findViewById(R.id.tv_no_tax);
        tvNoTax.setOnClickListener(taxListener);
        mMarketPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //TextView设置中划线
        mActivitiesFixed = (ImageView) findViewById(R.id.detail_activities_fixed);
        // The fixed activities banner opens the mission list.
        mActivitiesFixed.setOnClickListener(activitiesListener);
        btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
        btnContactBuyer = (Button) findViewById(R.id.btn_contact_buyer);
        btnBuyNow.setOnClickListener(buyNowListener);
        btnContactBuyer.setOnClickListener(contactBuyerListener);
        btnAddCart = (Button) findViewById(R.id.btn_add_cart);
        // Add-to-cart opens the quantity popup, but only for a logged-in user who does not own the
        // product.
        btnAddCart.setOnClickListener(onAddCart);
    }
    private void toogleSlidingView() {
        // Creates a fresh full-screen popup on each call and shows it centred; the content is
        // inflated from layout_add_cart and set up by initAddCartView.
        floatWindow = new PopupFloatWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_add_cart,null);
        initAddCartView(view);
        floatWindow.initWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        floatWindow.showAtLocation(Gravity.CENTER, 0,0);
    }
    private void initAddCartView(View view) {
    }

    View.OnClickListener cartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 添加购物车
     */
    private void addCartRequest(long prodectId, int num) {
        // The quantity is sent as buyCount. On success handleMsg dismisses floatWindow, shows a
        // toast and refreshes the cart count; on failure it only shows a toast.
        AddShoppingCartReq req = new AddShoppingCartReq();
        req.productId = prodectId ;
        req.buyCount = num ;
        CmdConnector.sendRequest(CmdCommand.CMD_ADD_SHOPPING_CART, req, BaseResponse.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().obtainMessage(MSG_ADD_SHOPPING_CART_SUCCESS,data).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_ADD_SHOPPING_CART_FAIL).sendToTarget();
            }

        });
    }

    private void initView() {
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Keyboard threshold: a 1920 px tall screen gives 640 px, so a layout change of more than
        // 640 px counts as the keyboard opening or closing.
        keyHeight = screenHeight / 3;
        mBaseLayout = (RelativeLayout) findViewById(R.id.base_product_detail);
        // Watches the root layout's size so the add-to-cart popup can be placed again when the
        // keyboard moves.
        mBaseLayout.addOnLayoutChangeListener(onLayoutChangeListener);
        dragLayout = (DragTopLayout)findViewById(R.id.drag_layout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        bottomLayout = findViewById(R.id.bottom_layout);

        if (isOnly) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // The fragments must exist before getFragments runs, because it returns these fields;
        // creating them later would hand null pages to the adapter.
        detailsFragment = new DetailsFragment();
        buyerReadingFragment = new BuyerReadingFragment();
        PagerModelManager factory = new PagerModelManager();
        // Titles are matched to fragments by index: the first title goes with the details tab and
        // the second with the buyer-reading tab.
        factory.addCommonFragment(getFragments(), getTitles());
        adapter = new ModelPagerAdapter(getSupportFragmentManager(), factory);
        viewpager.setAdapter(adapter);
        // The tab strip is attached after the adapter is set so it can read the pages and their
        // titles.
        tabLayout.setViewPager(viewpager);
    }
    View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            //  old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值

            if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight) ) {
                // Reached when both bottoms are non-zero, which skips the first layout, and the
                // bottom rose by more than keyHeight. For example, with a 640 px threshold, a
                // change from 1920 to 1000 is 920 px, which counts as the keyboard opening.
                if (floatWindow != null) {
                //弹出键盘,自定义popwindow也相应的移动
                floatWindow.showAtLocation(Gravity.BOTTOM, 0, 0);
                }
            } else if (oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)) {
                // Reached when the bottom dropped back by more than keyHeight, as when the
                // keyboard closes; the popup is placed at the bottom again.
                if (floatWindow != null) {
                    //键盘隐藏，高度回到当前窗口的高度
                    floatWindow.showAtLocation(Gravity.BOTTOM, 0, 0);
                }
            }
        }
    };
    private List<String> getTitles() {
        return Arrays.asList("商品介绍", "购物须知");
    }

    /**
     * The order must match getTitles: details first, buyer reading second.
     */
    private List<Fragment> getFragments(){
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(detailsFragment);
        list.add(buyerReadingFragment);
        return list;
    }

    /**
     * EventBus delivers Boolean events here only between onResume and onPause; the value switches
     * the drag layout's touch mode.
     */
    public void onEvent(Boolean b){
        dragLayout.setTouchMode(b);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, so events are received only
        // while the screen is in front.
        EventBus.getDefault().register(this);
        // Reloading on each resume refreshes stock, state and price after the user returns from
        // login, editing or ordering.
        loadProduct();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void fillData() {
        // Only the first picture is shown, with the big-product crop suffix added; a null or empty
        // URL leaves the header image unchanged.
        if (mProduct.pictures != null && mProduct.pictures.size() >0) {
            String url = mProduct.pictures.get(0);
            if (url != null && url.length() > 0) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url  + QiNiuConfig.PIC_PARAM_CROP_BIG_PRODUCT, ivHeadImage, DisplayImageUtils.getOptionsForBanner());
            }
        }
    }

    /**
     * Returns 0 when StringUtils.isNull rejects the text or parsing throws. For example, "199.00"
     * gives 199.0 and "abc" gives 0. bindData uses a result of 0 to hide the market price.
     */
    private float parsePrice(String price) {
        float ret = 0;
        if (!StringUtils.isNull(price)) {
            try {
                ret = Float.parseFloat(price);
            } catch (Exception e) {

            }
        }
        return ret;
    }
    /**
     * The button rules run in order, and a later rule overrides an earlier one: stock, then
     * sold-out state 2, then ownership. For an owner viewing a sold-out product, the owner block
     * re-enables the main button as an edit button. The resale and ownership checks read mProduct
     * while the stock checks read data; handleMsg passes mProduct, so both are the same object
     * there.
     */
    public void bindData(ProductInfo data) {
        // When isAllowAgent is 1, the resale button shows "代售" until the user resells the product;
        // it then shows "已代售" and is disabled.
        if(mProduct.isAllowAgent == 1){
            btnContactBuyer.setVisibility(View.VISIBLE);
            if (mProduct.agentPid <= 0 && mProduct.isAgent != 1) {
                btnContactBuyer.setText("代售");
            } else {
                btnContactBuyer.setText("已代售");
                btnContactBuyer.setBackgroundResource(R.color.gray);
                btnContactBuyer.setTextColor(getResources().getColor(R.color.white));
                btnContactBuyer.setEnabled(false);
            }
        } else {
            btnContactBuyer.setVisibility(View.GONE);
        }
        // No stock disables buying and hides both the resale and add-to-cart buttons.
        if (data.stock == 0) {
            btnBuyNow.setText(R.string.buy_now_text_no_stock);
            btnBuyNow.setBackgroundResource(R.color.gray);
            btnBuyNow.setEnabled(false);
            btnContactBuyer.setVisibility(View.GONE);
            btnAddCart.setVisibility(View.GONE);
        } else {
            btnBuyNow.setText(R.string.buy_now_text);
            btnBuyNow.setBackgroundResource(R.color.cff3c6f);
            btnBuyNow.setEnabled(true);
            btnAddCart.setVisibility(View.VISIBLE);
        }
        // productState 2 is the sold-out state: buying is disabled and the other buttons are
        // hidden, whatever the stock is.
        if (data.productState == 2) {
            btnBuyNow.setText(R.string.product_solout);
            btnBuyNow.setBackgroundResource(R.color.gray);
            btnBuyNow.setEnabled(false);
            btnContactBuyer.setVisibility(View.GONE);
            btnAddCart.setVisibility(View.GONE);
        }
        // For the product's owner, the main button becomes an edit button; buyNowListener then
        // sends them to resale info or to the product editor.
        if(getAccountService().getUserId() == mProduct.ownerId){
            btnBuyNow.setText(R.string.btn_edit);
            btnBuyNow.setBackgroundResource(R.drawable.btn_bg_red_pay_selector);
            btnBuyNow.setEnabled(true);
            btnContactBuyer.setVisibility(View.GONE);
            btnAddCart.setVisibility(View.GONE);
        }
        btnBuyNow.setVisibility(View.VISIBLE);

        // mData must be set before loadUserInfo, which reads the owner id from it.
        mData = data;
        mTitleTextView.setText(data.title);
        mPriceTextView.setText(data.getDisplayPrice());
        // A market price that parses to 0 hides the struck-through price entirely.
        if (parsePrice(data.marketPrice) == 0) {
            mMarketPriceTextView.setVisibility(View.GONE);
        } else {
            mMarketPriceTextView.setVisibility(View.VISIBLE);
            mMarketPriceTextView.setText(data.getDisplayMarketPrice());
        }

        int temStockSales = data.temSales;
        // With sales above 0, the two strings are joined with "/", for example sales 12 and stock
        // 30 give the sales text, "/", then the stock text; otherwise only the stock is shown.
        if (temStockSales > 0) {
            String text = getString(R.string.product_tem_sales, temStockSales);
            String text2 = text + "/"
                    + getString(R.string.product_stock, data.stock);
            mStockTextView.setText(text2);
        } else {
            mStockTextView.setText(getString(R.string.product_stock, data.stock));
        }
        String sendLocal = data.shipped;
        // A ship-from place is shown with "发货" appended; an empty value hides the label.
        if(!StringUtils.isNull(sendLocal)){
            tvSendLocation.setText(sendLocal+"发货");
        }else{
            tvSendLocation.setVisibility(View.GONE);
        }


        // With no seller known yet, the seller views are filled later through MSG_GET_USER_SUC.
        if (mUserInfo == null) {
            loadUserInfo();
        } else {
            bindUserView();
        }
    }

    private void bindUserView() {
        mUserNameTextView.setText(mUserInfo.userName);
        // The avatar URL gets an image-processing suffix asking for a 200 by 200 crop.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mUserInfo.headPic + "?imageView2/1/w/200/h/200",
                mUserHeadImageView,
                DisplayImageUtils.getOptionsForHead());
        // VIP 1 shows the badge: vipFrom 0 gives the red icon and 1 the blue one, and any other
        // value keeps whatever image the view already had.
        if (mUserInfo.vip == 1) {
            mVip.setVisibility(View.VISIBLE);
            if (mUserInfo.vipFrom == 0) {
                mVip.setImageResource(R.drawable.ic_v_small_red);
            } else if (mUserInfo.vipFrom == 1) {
                mVip.setImageResource(R.drawable.ic_v_small_blue);
            }
        } else {
            mVip.setVisibility(View.GONE);
        }
    }

    /**
     * 加载商品详情
     */
    private void loadProduct() {
        GetProductDetailReq req = new GetProductDetailReq();
        // Needs mProduct to be non-null, since its productId identifies the product to fetch.
        req.productId = mProduct.productId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_DETAIL, req,
                GetProductDetailRsp.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetProductDetailRsp rsp = (GetProductDetailRsp) data;
                        // The fetched product may be null; handleMsg then rebinds the existing
                        // data instead of copying.
                        getHandler().obtainMessage(MSG_GET_PRODUCT_SUC,
                                rsp.product).sendToTarget();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        getHandler().obtainMessage(MSG_GET_PRODUCT_ERR)
                                .sendToTarget();
                    }
                });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_GET_PRODUCT_SUC:
                ProductInfo pif = (ProductInfo)msg.obj;
                // Without a fetched product the old fields are kept, but the header, the buttons
                // and the details tab are still rebound.
                if(pif!=null){
                    mProduct.copy(pif);
                }

                fillData();
                bindData(mProduct);
                // The details tab receives the same product object that the header uses.
                detailsFragment.bindData(mProduct);
                break;
            case MSG_GET_USER_SUC:
                bindUserView();
                break;
            case MSG_ADD_SHOPPING_CART_SUCCESS:
                // Only the add-cart request posts this message, and it follows a popup shown by
                // toogleSlidingView.
                floatWindow.dismiss();
                getToastTip().showToast("添加购物车成功");
                getShoppingCartNum();
                break;
            case MSG_ADD_SHOPPING_CART_FAIL:
                getToastTip().showToast("添加购物车失败");
                break;
            case MSG_GET_CART_TOTAL_SUC:
                // The cast unboxes the boxed pTotal that getShoppingCartNum posted.
                shopCarNum = (int) msg.obj;
                setShopCarNum(shopCarNum);
                break;
            case MSG_GET_CART_TOTAL_FAIL:
                Log.e("sos","获取购物车数量失败");
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_EDIT:
                    break;
            }
        }
    }

    /**
     * Returns the stored "isFristDis" value; contactBuyerListener treats 0 as the explanation not
     * yet shown.
     */
    public int getIsFrist(){
       return keeper.getInt("isFristDis");
    }

    public void setIsFrist(){
         // Writes 1 and commits it, so the explanation is shown only once per stored flag.
         keeper.saveInt("isFristDis", 1).commit();
    }

    /**
     * After the explanation, opens the distribution screen with the product under "product" and
     * closes this screen.
     */
    OnExplainListener explainListener = new OnExplainListener() {
        @Override
        public void onExplain(boolean isDistrib) {
            Intent intent2 = new Intent(ProductDetailV2Activity.this, DistributionActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("product", mProduct);
            intent2.putExtras(b);
            startActivity(intent2);
            finish();
        }
    };

    /**
     * 立即购买
     */
    private void buyNow() {
        // Does nothing until both the product and its seller are known, because the order screen
        // receives both.
        if (mProduct != null && mUserInfo != null) {
            Intent it = new Intent(this,OrderConfirmActivity.class);
            it.putExtra("intent.extra.product", mProduct);
            it.putExtra("intent.extra.user", mUserInfo);
            it.putExtra("payFrom",fromType);
            it.putExtra("videoType",videoType);
            // The program id is passed only when it is non-zero, so the order screen sees no extra
            // for 0.
            if (mProgramId != 0) {
                it.putExtra("intent.extra.program", mProgramId);
            }
            startActivity(it);
        }
    }

    private View.OnClickListener taxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the tax-free tip above the tapped label.
            showPopW(v);
        }
    };
    private View.OnClickListener headImgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ProductDetailV2Activity.this, MultiPicDisplayActivity.class);
            intent.putExtra("intent.extra.data",
                    (ArrayList<String>)mProduct.pictures);
            startActivity(intent);
            // Fades the gallery in, with no exit animation for this screen.
            overridePendingTransition(R.anim.fade_in,0);
        }
    };

    private View.OnClickListener buyNowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Buyers must pass isLogin before ordering. The owner is sent to the resale info for
            // resold products, or else to the editor, and this screen closes.
            if (getAccountService().getUserId() != mProduct.ownerId) {
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCTDETAIL_BUY)) {
                    buyNow();
                }
            } else {
                if (mProduct.agentPid > 0 || mProduct.isAgent == 1 ) {//代售商品，跳转到代理商品信息
                    Intent intent = new Intent(ProductDetailV2Activity.this, DistributionActivity.class);
                    intent.putExtra("product", mProduct);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(ProductDetailV2Activity.this, AddProductActivity.class);
                    // productState 1 opens the editor in sold-out mode; any other state opens it
                    // in for-sale mode.
                    if (mProduct.productState == 1) {
                        intent.putExtra("intent.extar.doing.type",
                                AddProductActivity.TYPE_SOLDOUT_PRODUCT);
                    } else {
                        intent.putExtra("intent.extar.doing.type",
                                AddProductActivity.TYPE_SALE_PRODUCT);
                    }
                    intent.putExtra("intent.extar.product", mProduct);
                    startActivity(intent);
                    finish();
                }
            }

        }
    };
    View.OnClickListener onAddCart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps by the product's owner are ignored; others must pass isLogin before the popup
            // opens.
            if(getAccountService().getUserId() != mProduct.ownerId) {
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCTDETAIL_BUY)) {
                    toogleSlidingView();
                }
            }
        }
    };

    private View.OnClickListener contactBuyerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first tap shows the explanation and stores the flag at once, before the user
            // acts on it; later taps go straight to the distribution screen and close this one.
            if (isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCTDETAIL_BUY)) {
                if(getIsFrist()==0){
                    mExplainView = new DistributExplainView(ProductDetailV2Activity.this);
                    mExplainView.createView(true,true, DistributExplainView.getExplain());
                    mExplainView.setOnExplainListener(explainListener);
                    setIsFrist();
                }else{
                    Intent intent2 = new Intent(ProductDetailV2Activity.this, DistributionActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelable("product", mProduct);
                    intent2.putExtras(b);
                    startActivity(intent2);
                    finish();
                }
            }
        }
    };
    /**
     * 显示免税弹窗
     */
    private void showPopW(final View v) {
        // While the tip is open, the label's right icon is swapped for the pressed variant;
        // onDismiss puts the normal icon back.
        Drawable d = getResources().getDrawable(R.drawable.ic_inof_p);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        ((TextView)v).setCompoundDrawables(null, null, d, null);
        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(getApplicationContext(),
                R.layout.popupwindow_tax, null);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Being focusable and outside-touchable with a background drawable lets a tap outside, or
        // the back key, dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 获取需要在其上方显示的控件的位置信息
        int[] location = new int[2];
        // The popup is placed 112 px left of and 160 px above the label's screen position; a label
        // at (500, 900) gives a popup at (388, 740).
        v.getLocationOnScreen(location);
        // 在控件上方显示
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - 112, location[1] - 160);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable d = getResources().getDrawable(R.drawable.ic_inof);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                ((TextView) v).setCompoundDrawables(null, null, d, null);
            }
        });
    }

    View.OnClickListener activitiesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent =new Intent(ProductDetailV2Activity.this,MissionAgoraActivity.class);
            // Opens the mission list without passing any product data.
            startActivity(intent);
        }
    };

    private void showShareView() {
        String title = mProduct.title;
        String content = mProduct.desc;
        // The link carries the product id and the connector's NETWORK value as query parameters.
        String shareUrl = "http://www.shop.example/app/shop.html?id=" + mProduct.productId + "&type=" + CmdConnector.NETWORK;
        // The share image is the first picture, or empty when the product has none.
        ShareEntity share = new ShareEntity(getString(R.string.app_name),
                title,
                content,
                shareUrl,
                mProduct.pictures != null && !mProduct.pictures.isEmpty() ? mProduct.pictures.get(0) : "",
                ImageLoader.getInstance().loadImageSync("drawable://2130838174"),
                0);
        // The share sheet uses the app name, the product title and description, the link, the
        // first picture and a bundled image loaded synchronously.
        ShareUtils.showShareView(this, share, null);
    }

    private void loadUserInfo() {
        // Must run after bindData has set mData. On success the seller is stored before
        // MSG_GET_USER_SUC is posted, so bindUserView sees it. Failure posts MSG_GET_USER_FAIL,
        // which handleMsg does not handle, so the seller views stay empty.
        UserInfoService.getUserInfo(mData.ownerId, new OnGetUserInfoListener() {
            @Override
            public void onGetSuc(UserInfo info, int follow) {
                mUserInfo = info;
                sendMessage(MSG_GET_USER_SUC, null);
            }

            @Override
            public void onGetFail() {
                sendMessage(MSG_GET_USER_FAIL, null);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Taps on the avatar do nothing until the seller info has loaded.
        if(mUserInfo!=null){
            ActivityHelper.showUser(ProductDetailV2Activity.this,mUserInfo);
        }
    }
}
