/*
 * Shows a full-screen popup that lists the coupons it was given and lets a logged-in user claim
 * one by tapping it. The constructor builds and shows the popup at once, then looks up the views,
 * attaches listeners and hands over the coupon list. Tapping an item checks login through the
 * hosting BaseActivity and sends a claim request. The network callbacks only post messages to a
 * Handler, and handleMessage turns them into toasts or loading states. Tapping the background or
 * the close text dismisses the popup, and dismissal removes the shade.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.user.ClaimCouponReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PopupFloatWindow;
import la.meizhi.app.ui.widget.loading.LoadingLayout;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.toast.TastyToast;

public class ProductCouponWindow implements View.OnClickListener, LoadingLayout.OnReloadListener, Handler.Callback,
		AdapterView.OnItemClickListener {

	private RelativeLayout mBaseLayout;
	private LoadingLayout mCouponLoading;
	private TextView mCouponOver;
	private PagingListView mCouponList;

	private ProductCouponAdapter mCouponAdapter;
	private PopupFloatWindow mFloatWindow;

	private Activity activity;
	private List<CouponInfo> couponInfos;

	/**
	 * Handler(Callback) binds to the looper of the constructing thread, so handleMessage runs
	 * there for every posted result.
	 */
	private Handler mHandler = new Handler(this);
	private static final int MSG_GET_COUPON_SUC = 0X0001;
	private static final int MSG_GET_COUPON_ERR = 0X0002;
	private static final int MSG_CLAIM_COUPON_SUC = 0X0003;
	private static final int MSG_CLAIM_COUPON_ERR = 0X0004;

	/**
	 * The list is kept by reference and shown right away; item taps cast the activity to
	 * BaseActivity, so any other Activity type fails on the first tap.
	 */
	public ProductCouponWindow(Activity activity, List<CouponInfo> list) {
		this.activity = activity;
		this.couponInfos = list;

		// The popup is displayed during construction, so creating this object is enough to show
		// it.
		initPopup();
	}

	private void initPopup() {
		mFloatWindow = new PopupFloatWindow(activity);
		mFloatWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The shade is removed however the popup is dismissed, undoing the setShade(true)
				// in initPopup.
				mFloatWindow.setShade(false);
			}
		});
		mFloatWindow.setAnimationStyle(R.style.upspring_anim);
		mFloatWindow.setOutsideTouchable(true);
		mFloatWindow.setTouchable(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The view is inflated without a parent, so its layout params are set by hand to fill the
		// window.
		View contentView = LayoutInflater.from(activity).inflate(R.layout.window_product_coupon, null, false);
		contentView.setLayoutParams(params);
		mFloatWindow.initWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mFloatWindow.setShade(true);
		mFloatWindow.showAtLocation(Gravity.CENTER, 0, 0);
		// The views are bound after showing because initView finds every widget inside this
		// content view.
		initView(contentView);
	}

	private void initView(View contentView) {
		mBaseLayout = (RelativeLayout) contentView.findViewById(R.id.base_product_coupon);
		mCouponLoading = (LoadingLayout) contentView.findViewById(R.id.product_coupon_loading);
		// The coupons are supplied by the caller rather than fetched, so loading starts in the
		// success state.
		mCouponLoading.setStatus(LoadingLayout.SUCCESS);
		mCouponOver = (TextView) contentView.findViewById(R.id.product_coupon_over);
		mCouponList = (PagingListView) contentView.findViewById(R.id.product_coupon_list);
		bindEvent();
		bindData();
	}

	private void bindEvent() {
		mBaseLayout.setOnClickListener(this);
		mCouponOver.setOnClickListener(this);
		mCouponLoading.setOnReloadListener(this);
		mCouponList.setOnItemClickListener(this);
	}

	private void bindData() {
		// The adapter starts empty; the coupons reach the list through onFinishLoading.
		mCouponAdapter = new ProductCouponAdapter(activity);
		mCouponList.setAdapter(mCouponAdapter);
		mCouponList.onFinishLoading(false, couponInfos);
	}

	public void getProductCouponList() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.base_product_coupon:
				// The popup is dismissed only while it is showing, so repeated taps during
				// dismissal do nothing.
				if (mFloatWindow != null && mFloatWindow.isShowing()) {
					mFloatWindow.dismiss();
				}
				break;
			case R.id.product_coupon_over:
				if (mFloatWindow != null && mFloatWindow.isShowing()) {
					mFloatWindow.dismiss();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// isLogin is given the product-details origin, and a claim is sent only when it returns
		// true.
		if (((BaseActivity)activity).isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCT_DETAILS)) {
			CouponInfo info = mCouponAdapter.getItem(position);
			drawCoupon(info);
		}
	}

	@Override
	public void onReload(View v) {
		getProductCouponList();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_GET_COUPON_SUC:
				mCouponLoading.setStatus(LoadingLayout.SUCCESS);
				break;
			case MSG_GET_COUPON_ERR:
				mCouponLoading.setStatus(LoadingLayout.ERROR);
				break;
			case MSG_CLAIM_COUPON_SUC:
				TastyToast.makeText(activity, "领取成功", Toast.LENGTH_SHORT, TastyToast.SUCCESS).show();
				break;
			case MSG_CLAIM_COUPON_ERR:
				// The error toast shows the errMsg that onError placed in msg.obj.
				TastyToast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT, TastyToast.ERROR).show();
				break;
		}
		// Returning false lets Handler.handleMessage also run, which does nothing unless a
		// subclass overrides it.
		return false;
	}

	/**
	 * 领取优惠券
	 * */
	private void drawCoupon(CouponInfo mCouponInfo) {
		// The request carries only the coupon id of the tapped item.
		ClaimCouponReq req = new ClaimCouponReq();
		req.couponId = mCouponInfo.couponId;
		CmdConnector.sendRequest(CmdCommand.CMD_GET_COUPONS_BY_ID, req, BaseResponse.class, new CmdCallback<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse data) {
				// The callbacks only post messages, so all toast work happens on the Handler's
				// thread.
				mHandler.obtainMessage(MSG_CLAIM_COUPON_SUC).sendToTarget();
			}

			@Override
			public void onError(int errCode, String errMsg) {
				mHandler.obtainMessage(MSG_CLAIM_COUPON_ERR, errMsg).sendToTarget();
			}
		});
	}
}
