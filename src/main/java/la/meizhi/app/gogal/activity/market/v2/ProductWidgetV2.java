/*
 * Shows a product's detail as a widget inside a sliding-up container: header views for title,
 * prices, stock, shipping place and seller, over a tab strip with two fragments. The constructor
 * inflates the header and builds the pager. When the container adds the widget, onAddInContainer
 * turns the container's bottom button into the buy button and requests the full product detail.
 * Network and user-lookup callbacks only post messages through mHandlerBinder; handleMessage then
 * merges the fetched product into mProduct, rebinds the buy button, header and details fragment,
 * and starts the seller lookup once. Buying opens order confirmation only after both the product
 * and the seller are known and the login check passes.
 */
package la.meizhi.app.gogal.activity.market.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import la.meizhi.app.account.OnGetUserInfoListener;
import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.market.interfaces.StickyScrollCallBack;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.GetProductDetailReq;
import la.meizhi.app.gogal.proto.product.GetProductDetailRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.PagerSlidingTabStrip;
import la.meizhi.app.ui.widget.dragtoplayout.ModelPagerAdapter;
import la.meizhi.app.ui.widget.dragtoplayout.PagerModelManager;
import la.meizhi.app.ui.widget.slidinglayout.IWidgetContainer;
import la.meizhi.app.ui.widget.slidinglayout.SlidingUpView;
import la.meizhi.app.ui.widget.slidinglayout.SlidingWidget;
import la.meizhi.app.utils.StringUtils;

public class ProductWidgetV2 extends SlidingWidget implements Handler.Callback, View.OnClickListener {
	// views
	private TextView mTitleTextView;
	private TextView mPriceTextView;
	private TextView mMarketPriceTextView;
	private TextView mStockTextView;
	private TextView mUserNameTextView;
	private TextView mBuyBtnView;
	private ImageView mUserHeadImageView;
    private ModelPagerAdapter adapter;
    private FragmentManager fragmentManager;
    private LinearLayout stickyView;
    private StickyScrollCallBack scrollListener;
    private TextView tvNoTax, tvCertification, tvSendLocation;
    private PagerSlidingTabStrip tabLayout;
    private ViewPager viewpager;
    private List<String> titles = Arrays.asList("商品详情", "购物须知");
    private int downSelect = 0;
    private int lastProcessStickyTranslateY = 0;
    
    /**
     * Message codes posted by the request callbacks; handleMessage has branches only for
     * MSG_GET_PRODUCT_SUC and MSG_GET_USER_SUC, so the two failure codes arrive without any
     * action.
     */
    private static final int MSG_GET_PRODUCT_SUC = 1;
	private static final int MSG_GET_PRODUCT_ERR = 2;
	private static final int MSG_GET_USER_SUC = 100;
	private static final int MSG_GET_USER_FAIL = 101;

	/**
	 * The host container, cast from the IWidgetContainer passed in; it is told which view scrolls
	 * when a tab is selected, and it is set to null in onRemove.
	 */
	private SlidingUpView mWidgetContainer;
	/**
	 * Starts as the product passed in, whose productId drives loadProduct; the fetched detail is
	 * later merged into this same object.
	 */
	private ProductInfo mProduct;
	/**
	 * The seller, filled by loadUserInfo; it stays null until that lookup succeeds, and buy and
	 * the header click do nothing while it is null.
	 */
	private UserInfo mUserInfo;
	private BaseActivity mActivity;
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);
	public ProductWidgetV2(Activity activity, ProductInfo pi, IWidgetContainer container) {
		super(activity);
		// The activity must be a BaseActivity, because isLogin, getAccountService and
		// getSupportFragmentManager are called on it.
		mActivity = (BaseActivity) activity;
		mProduct = pi;
		mWidgetContainer = (SlidingUpView) container;

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		// The header layout is inflated into this widget itself, so initHead and initView must run
		// after this line to find their views.
		inflater.inflate(R.layout.view_product_head, this);
		initHead();
		initView();
	}
	
    @Override
    public void onRemoved() {
        // Pairs with the EventBus registration in onAddInContainer.
        EventBus.getDefault().unregister(this);
    }

    /**
	 * 初始化顶端 
	 */
    private void initHead() {
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mPriceTextView = (TextView) findViewById(R.id.tv_price);
        mMarketPriceTextView = (TextView) findViewById(R.id.tv_market_price);
        mStockTextView = (TextView) findViewById(R.id.tv_stock);
        mUserNameTextView = (TextView) findViewById(R.id.tv_name);
        tvCertification = (TextView) findViewById(R.id.tv_certification);
        tvSendLocation = (TextView) findViewById(R.id.tv_send_location);
        mUserHeadImageView = (ImageView) findViewById(R.id.img_user);
        mUserHeadImageView.setOnClickListener(this);
        tvNoTax = (TextView) findViewById(R.id.tv_no_tax);
        tvNoTax.setOnClickListener(taxListener);

        mMarketPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间加线
    }
    
	@Override
	public void onAddInContainer(View titleBar, TextView title, TextView leftBtn, TextView closeBtn, TextView bottomBtn, View container, View dragContainer) {
		// Registers each time the widget is added; onRemoved unregisters.
		EventBus.getDefault().register(this);
		bottomBtn.setText(R.string.buy_now_text);
		bottomBtn.setBackgroundResource(R.drawable.btn_bg_follow_selector);
		bottomBtn.setVisibility(View.VISIBLE);
		
		title.setText(R.string.product_detail_title);
		closeBtn.setVisibility(View.VISIBLE);
		
		dragContainer.setBackgroundColor(Color.WHITE);
		
		mBuyBtnView = bottomBtn;
		// mBuyBtnView must be set before binding, because bindBuyBtn does nothing while it is
		// null; this first bind uses the product passed to the constructor, and the loadProduct
		// result binds it again.
		bindBuyBtn();

		loadProduct();
	}

	private void initView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        
        // Both fragments are created before getFragments runs, so the pager gets them in tab
        // order: details at position 0, buyer reading at position 1.
        detailsFragment = new DetailsFragment();
        buyerReadingFragment = new BuyerReadingFragment();
        
        PagerModelManager factory = new PagerModelManager();
        factory.addCommonFragment(getFragments(), getTitles());
        adapter = new ModelPagerAdapter(mActivity.getSupportFragmentManager(), factory);
        viewpager.setAdapter(adapter);
        tabLayout.setViewPager(viewpager);
        
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageSelected(int position) {
				// Positions 0 and 1 follow the order in getFragments. The container is pointed at
				// the selected fragment's scrollable view, and the switch is skipped while that
				// fragment is not yet added.
				if (position == 0) {
					if (null != detailsFragment && detailsFragment.isAdded()) {
						mWidgetContainer.setScrollableView(detailsFragment.getScrollableView());
					}
				} else if (1 == position) {
					if (null != buyerReadingFragment && buyerReadingFragment.isAdded()) {
						mWidgetContainer.setScrollableView(buyerReadingFragment.getScrollableView());
					}
				}
			}
		});
	}

    /**
     * Titles for the pager tabs, in the same order as getFragments.
     */
    private List<String> getTitles() {
        return Arrays.asList("商品介绍", "购物须知");
    }

    private DetailsFragment detailsFragment;
    private BuyerReadingFragment buyerReadingFragment;
    private List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(detailsFragment);
        list.add(buyerReadingFragment);
        return list;
    }

	public void onEvent(Boolean b) {
	}
	
	//点击了税费
    private View.OnClickListener taxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPopW(v);
        }
    };

	@Override
	public void onBottomBtnClick(TextView bottomBtn) {
		buy();
	}

	@Override
	public void onLeftBtnClick(TextView leftBtn) {
	}

	private void buy() {
		// Order confirmation opens only when the product, the seller and the login check all pass;
		// otherwise the tap does nothing. isLogin is checked last, so it is asked only once the
		// data is ready. Both objects go into the intent under the keys intent.extra.product and
		// intent.extra.user.
		if (mProduct != null && mUserInfo != null && mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE)) {
			Intent intent = new Intent(mActivity, OrderConfirmActivity.class);
			intent.putExtra("intent.extra.product", mProduct);
			intent.putExtra("intent.extra.user", mUserInfo);
			mActivity.startActivity(intent);
		}
	}
	
	private void bindBuyBtn() {
		if (mBuyBtnView != null) {
			// State 1 means on sale. If the current user owns the product, the button is disabled
			// and its text is left as is. If stock is 0 or below, it is disabled with the no-stock
			// text. Otherwise it is enabled as buy now. Any other state disables it and shows the
			// sold-out text. For example, state 1, stock 3, owned by another user gives an enabled
			// buy-now button.
			if (mProduct != null && mProduct.productState == 1) { // 上架中
				if (mActivity.getAccountService().getUserId() == mProduct.ownerId) {
					mBuyBtnView.setEnabled(false);
				} else if (mProduct.stock <= 0) {
					mBuyBtnView.setEnabled(false);
					mBuyBtnView.setText(R.string.buy_now_text_no_stock);
				} else {
					mBuyBtnView.setEnabled(true);
					mBuyBtnView.setText(R.string.buy_now_text);
				}
			} else {// 下架
				mBuyBtnView.setEnabled(false);
				mBuyBtnView.setText(R.string.product_solout);
			}
		}
	}
	
	private void loadProduct() {
		GetProductDetailReq req = new GetProductDetailReq();
		// Only the id of the starting product is sent. The callbacks post messages instead of
		// touching views, and handleMessage applies the result.
		req.productId = mProduct.productId;
		CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_DETAIL, req, GetProductDetailRsp.class, new CmdCallback() {
			
			@Override
			public void onSuccess(BaseResponse data) {
				GetProductDetailRsp rsp = (GetProductDetailRsp) data;
				mHandlerBinder.getHandler().obtainMessage(MSG_GET_PRODUCT_SUC, rsp.product).sendToTarget();
			}
			
			@Override
			public void onError(int error, String msg) {
				mHandlerBinder.getHandler().obtainMessage(MSG_GET_PRODUCT_ERR).sendToTarget();
			}
		});
	}
	
	public void bindData(ProductInfo entity) {
		// Replaces mProduct with entity and fills the header from it.
		mProduct = entity;
		mTitleTextView.setText(entity.title);
		mPriceTextView.setText(entity.getDisplayPrice());
		// parsePrice gives 0 for null, empty or unparseable text, so "0", "" or "abc" hide the
		// market price, while "128.5" shows it through getDisplayMarketPrice.
		if (parsePrice(entity.marketPrice) == 0) {
			mMarketPriceTextView.setVisibility(View.GONE);
		} else {
			mMarketPriceTextView.setVisibility(View.VISIBLE);
			mMarketPriceTextView.setText(entity.getDisplayMarketPrice());
		}
		mStockTextView.setText(mActivity.getString(R.string.product_stock, entity.stock));
        String sendLocal = entity.shipped;
        // A non-empty shipped place is shown with 发货 appended, so X becomes "X发货"; an empty one
        // hides the label.
        if (!StringUtils.isNull(sendLocal)) {
            tvSendLocation.setText(sendLocal + "发货");
        } else {
            tvSendLocation.setVisibility(View.GONE);
        }
        
		// The seller is fetched only while mUserInfo is null; later binds reuse it.
		if (mUserInfo == null) {
			loadUserInfo(); 
		} else {
			bindUserView();
		}
	}
	
    private float parsePrice(String price) {
        float dPrice = 0;
        // Null or empty text and any parse failure all leave 0, so callers treat bad text the same
        // as a zero price.
        if (!StringUtils.isNull(price)) {
            try {
                dPrice = Float.parseFloat(price);
            } catch (Exception e) {

            }
        }
        return dPrice;
    }
	
	private void loadUserInfo() {
        UserInfoService.getUserInfo(mProduct.ownerId, new OnGetUserInfoListener() {

            @Override
            public void onGetSuc(UserInfo entity, int followStatus) {
                // mUserInfo is set before the message is posted, so bindUserView finds it filled
                // when MSG_GET_USER_SUC is handled.
                mUserInfo = entity;
                mHandlerBinder.getHandler().obtainMessage(MSG_GET_USER_SUC, null).sendToTarget();
            }

            @Override
            public void onGetFail() {
                // handleMessage has no branch for this code, so on failure the seller views keep
                // whatever the layout gives them.
                mHandlerBinder.getHandler().obtainMessage(MSG_GET_USER_FAIL, null).sendToTarget();
            }
        });
	}

	private void bindUserView() {
		mUserNameTextView.setText(mUserInfo.userName);

		// The certification label shows only when authentication equals 1.
		tvCertification.setVisibility(mUserInfo.authentication == 1 ? View.VISIBLE : View.GONE);

		// Appends a fixed 200-by-200 image query to the head picture URL before loading it with
		// the head display options.
		String imgUrl = mUserInfo.headPic + "?imageView2/1/w/200/h/200";
		ImageLoader.getInstance().displayImage(imgUrl, mUserHeadImageView, DisplayImageUtils.getOptionsForHead());
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GET_PRODUCT_SUC:
			ProductInfo entity = (ProductInfo) msg.obj;
            // The fetched product is merged into mProduct through copy. The buy button, header and
            // details fragment are then rebound from mProduct, and bindData also starts the seller
            // lookup if it has not run yet.
            mProduct.copy(entity);
            bindBuyBtn();
            bindData(mProduct);
            detailsFragment.bindData(mProduct,false);
            break;
		case MSG_GET_USER_SUC:
			bindUserView();
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	@Override
	public void onRemove() {
		// Once the button is null, later bindBuyBtn calls do nothing.
		mWidgetContainer = null;
		mBuyBtnView = null;
	}

	//显示税费popupWindow
	private void showPopW(final View v) {
		// While the popup is open the label shows the ic_inof_p icon, and the dismiss listener
		// restores ic_inof. Bounds are set first because setCompoundDrawables draws with the
		// drawable's own bounds.
		Drawable up = getResources().getDrawable(R.drawable.ic_inof_p);
		up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
		((TextView)v).setCompoundDrawables(null, null, up, null);
		View view = View.inflate(mActivity, R.layout.popupwindow_tax, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable, together with a background drawable, lets a tap
		// outside the popup close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Placed at fixed pixel offsets left of and above the label's position on screen.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - 112, location[1] - 130);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				Drawable up = getResources().getDrawable(R.drawable.ic_inof);
				up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
				((TextView)v).setCompoundDrawables(null, null, up, null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The seller's page opens only after loadUserInfo has filled mUserInfo.
		if (mUserInfo != null) {
			ActivityHelper.showUser(mActivity, mUserInfo);
		}
	}
	
}
