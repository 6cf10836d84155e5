/*
 * Shows the products or the shops attached to one coupon, using only the CouponInfo carried in the
 * intent; no network request is made. A string flag in the intent picks which of two adapters is
 * bound, and the same flag later decides what an item click opens. Pull-to-refresh and paging are
 * wired up but load nothing: a pull only arms a five-second message that closes the refresh
 * header, and the paging listener is empty.
 */
package la.meizhi.app.gogal.activity.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class CouponForProductOrUserActivity extends BaseActivity implements PtrHandler,AdapterView.OnItemClickListener{
	
	public static final String INTENT_COUPON_INFO = "intent.coupon.info";
	public static final String INTENT_FLAG = "intent.flag";
	public static final String INTENT_PRODUCT = "intent.product";
	public static final String INTENT_USER = "intent.user";
	/**
	 * Compared with the INTENT_PRODUCT and INTENT_USER values to pick the list type.
	 */
	private String mFlag;
	private CouponInfo mCouponInfo;
	private static final int MSG_CLOSE_PTR = 500;
	private PtrClassicFrameLayout mPtrFrame;
	private PagingListView mListView;
	
	private TextView mTitleFlag;
	private TextView mTitleCoupon;
	private MyCouponForProductAdapter mProductAdapter;
	private MyCouponForUserAdapter mUserAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it creates both adapters that initData binds.
		initView();
		initData();
		initEnevt();
	}

	private void initView() {
		setContentView(R.layout.activity_coupon_product_or_user);
		mTitleFlag = (TextView) findViewById(R.id.title_flag);
		mTitleCoupon = (TextView) findViewById(R.id.title_coupon);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.coupon_product_or_user_ptr_frame);
		mPtrFrame.setPtrHandler(this);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.disableWhenHorizontalMove(true);
		mListView = (PagingListView) findViewById(R.id.coupon_product_or_user_listview);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
		mListView.setPagingableListener(new Pagingable() {

			@Override
			public void onLoadMoreItems() {
			}
		});
		mProductAdapter = new MyCouponForProductAdapter(this);
		mUserAdapter = new MyCouponForUserAdapter(this);
	}
	
	private void initData() {
		mFlag = getIntent().getStringExtra(INTENT_FLAG);
		mCouponInfo = (CouponInfo) getIntent().getParcelableExtra(INTENT_COUPON_INFO);
		// Without both extras no adapter is bound and the list stays empty.
		if(mCouponInfo != null && mFlag != null){
			// The coupon name is wrapped between the same string on both sides.
			setTitleText(getString(R.string.coupon_sign_one)+mCouponInfo.getCouponName()+getString(R.string.coupon_sign_one));
			String couponFlag ="";
			// Amounts are cast to int, dropping fractions: a reach of 100.9 and a discount of 20.5
			// give 满100减20元 for type 1. Types other than 0 and 1 leave the label empty.
			int coupon = (int)mCouponInfo.getDiscountMoney();
			int into = (int)mCouponInfo.getReachMoney();
			if (mCouponInfo.getCouponType() == 0) {
				couponFlag = getString(R.string.coupon_tag_one)+coupon+"元";
				} else if(mCouponInfo.getCouponType() == 1) {
				couponFlag = "满"+into+"减"+coupon+"元";
			}
			if(mFlag.equals(INTENT_PRODUCT)){
				mTitleFlag.setText("商品");
				mTitleCoupon.setText(couponFlag);
				mListView.setAdapter(mProductAdapter);
				mPtrFrame.refreshComplete();
				mProductAdapter.removeAllItems();
				// All data is present at once, so hasMore is false and the list is filled in one
				// call after clearing it.
				mListView.onFinishLoading(false, mCouponInfo.getProducts());
			}else if(mFlag.equals(INTENT_USER)){
				mTitleFlag.setText("商家星店");
				mTitleCoupon.setText(couponFlag);
				mListView.setAdapter(mUserAdapter);
				mPtrFrame.refreshComplete();
				mUserAdapter.removeAllItems();
				mListView.onFinishLoading(false, mCouponInfo.getUsers());
			}
		}
	}
	
	private void initEnevt() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_CLOSE_PTR:
			mPtrFrame.refreshComplete();
			break;
		}
	}
	

	@Override
	public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(final PtrFrameLayout frame) {
		mListView.setHasMoreItems(false);
		getHandler().removeMessages(MSG_CLOSE_PTR);
		// A pull loads nothing; the delayed message is what closes the header.
		getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The flag set in initData decides which adapter the position is looked up in; null items
		// are ignored.
		if(mFlag.equals(INTENT_PRODUCT)){
			ProductInfo productInfo = mProductAdapter.getItem(position);
			if (productInfo != null) {
				ActivityHelper.showProductDetailPage(CouponForProductOrUserActivity.this, productInfo);
			}
		}else if(mFlag.equals(INTENT_USER)){
			UserInfo userInfo = mUserAdapter.getItem(position);
			if(userInfo != null){
				ActivityHelper.showUser(this,userInfo);
			}
		}
	}
}
