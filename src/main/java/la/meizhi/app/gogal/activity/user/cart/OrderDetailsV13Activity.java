/*
 * Runs the order-confirmation and payment screen for the products passed in the launching intent.
 * onCreate groups the products by seller and asks the server to confirm them, and it also fetches
 * the default delivery address. Both replies come back as handler messages, and fillAddress copies
 * the address into the confirmed order whichever reply arrives last. Submit sends the confirmed
 * order with its address, remarks and coupon ids. The created orders then trigger a balance query,
 * and its result, success or failure, feeds initWallet, which shows the payment choices. Payment
 * callbacks, coupon picks and address picks from other screens update the shared confirmOrder,
 * adapter and view fields, and a finished payment opens the order list.
 */
package la.meizhi.app.gogal.activity.user.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import la.meizhi.app.DataKeeper;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.order.AddAddressActivity;
import la.meizhi.app.gogal.activity.order.AddressListActivity;
import la.meizhi.app.gogal.activity.order.OnPayListener;
import la.meizhi.app.gogal.activity.order.OrderCouponActivity;
import la.meizhi.app.gogal.activity.order.OrderListActivity;
import la.meizhi.app.gogal.activity.user.wallet.WalletPsdActivity;
import la.meizhi.app.gogal.entity.ConfirmOrder;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.entity.GogalOrder;
import la.meizhi.app.gogal.entity.OrderCouponInfo;
import la.meizhi.app.gogal.entity.OrderDetail;
import la.meizhi.app.gogal.entity.ProductIdList;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ReceiptAddress;
import la.meizhi.app.gogal.entity.ShowCarInfo;
import la.meizhi.app.gogal.entity.WalletInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.cart.ConfirmOrderReq;
import la.meizhi.app.gogal.proto.cart.OrderListSubmit;
import la.meizhi.app.gogal.proto.cart.ResponseBody;
import la.meizhi.app.gogal.proto.cart.SubmitOrderReq;
import la.meizhi.app.gogal.proto.order.GetAddressListReq;
import la.meizhi.app.gogal.proto.order.GetAddressListRsp;
import la.meizhi.app.gogal.proto.wallet.GetUserBalance;
import la.meizhi.app.gogal.wxapi.WXPayEntryActivity;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.widget.ActivePopHelper;

public class OrderDetailsV13Activity extends WXPayEntryActivity implements OnPayListener {
	public static final int MSG_GET_BALANCE_SUC = 100;
	public static final int MSG_GET_BALANCE_FAL = 101;
	/**
	 * Request codes for startActivityForResult. REQUEST_CODE marks a return from the wallet
	 * password screen, which starts a new balance query.
	 */
	public static final int REQUEST_CODE_ADD_ADDRESS = 321;
	public static final int REQUEST_CODE_SEL_ADDRESS = 322;
	public static final int REQUEST_CODE = 5555;
	/**
	 * Message what codes. Network callbacks post these so that handleMsg makes all view and state
	 * changes.
	 */
	private static final int MSG_REQ_DEFAULT_ADDRESS_SUC = 1;
	private static final int MSG_REQ_DEFAULT_ADDRESS_FAI = 2;
	private static final int MSG_CONFIRM_ORDER_SUCCESS = 3;
	private static final int MSG_CONFIRM_ORDER_FAIL = 4;
	private static final int MSG_SUBMIT_ORDER_SUC = 5;
	private static final int MSG_SUBMIT_ORDER_FAIL = 6;
	private static final int MSG_PAY_FAL = 7;
	private static final int MSG_PAY_SUC = 8;
	public static final int RESULT_PAY_SUCCESS = 1000;
	private ListView mListView;
	private ConfirmOrder confirmOrder;
	private OrderDetailsV13Adapter adapter;
	private View itemAddress, itemRoot;
	private TextView uName, uTel, uAddress;
	private TextView toastAddress;
	private TextView totalNum, totalPrice;
	private Button submit;
	private Intent intent;
	private List<ProductInfo> productInfos;
	private boolean isChooseCoupon; // 是否是选择优惠券
	private ReceiptAddress address;
	private List<GogalOrder> orderList;
	private WalletInfo balanceInfo;
	private List<ShowCarInfo> showCarInfos;
	private DataKeeper dataKeeper;
	/**
	 * Set when the default-address reply arrives, even an empty one. Taps on the address row are
	 * ignored until then.
	 */
	private boolean isLoaded;
	private boolean isPaySuccess = false;
	private int temp = 0;// 确定是哪一个店铺优惠券

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details_v13);
		 setTitleText(getString(R.string.order_confirm));
		 setTitleColor(R.color.order_more_title_bgc);
		dataKeeper = new DataKeeper(this);
		// The intent must carry the list under "produceList", because dealDate iterates it without
		// a null check.
		productInfos = getIntent().getParcelableArrayListExtra("produceList");
		dealDate(productInfos);
		initView();
		getDefaultAddress();
		// The footer is added here, before setAdapter runs on the confirm reply, because older
		// Android releases reject footers added after an adapter is set.
		addBottomView(false);
	}

	/**
	 * 处理传过来来的数据
	 * 
	 * @param productInfos
	 */
	public void dealDate(List<ProductInfo> productInfos) {
		// The first pass collects distinct seller ids in first-seen order. Products without
		// sellerInfo are left out of the order entirely.
		List<Long> userIds = new ArrayList<Long>();
		for (int i = 0; i < productInfos.size(); i++) {
			if(productInfos.get(i).sellerInfo != null){
				long userId = productInfos.get(i).sellerInfo.userId;
				if (!userIds.contains(userId)) {
					userIds.add(userId);
				}
			}
		}
		// Second pass, one OrderDetail per seller. For example, products A (seller 7), B (seller
		// 9) and C (seller 7) give [7: A, C] and [9: B].
		List<OrderDetail> orderDetails = new ArrayList<OrderDetail>();
		for (int i = 0; i < userIds.size(); i++) {
			OrderDetail orderDetail = new OrderDetail();
			long userId = userIds.get(i);
			orderDetail.sellerId = userId;
			List<ProductIdList> productIdLists = new ArrayList<ProductIdList>();
			for (int j = 0; j < productInfos.size(); j++) {
				// A fresh ProductIdList is built for every product. The contains check uses
				// ProductIdList.equals, so whether identical lines merge depends on how that type
				// defines equality.
				ProductIdList productIdList = new ProductIdList();
				if(productInfos.get(j).sellerInfo != null){
					if (productInfos.get(j).sellerInfo.userId == userId) {
						productIdList.productId = productInfos.get(j).productId;
						productIdList.buyCount = productInfos.get(j).buyCount;
						if(productInfos.get(j).productAttr == null){
							// An attribute id of 0 marks a product that has no chosen attribute.
							productIdList.productAttrId = 0;
						}else{
							productIdList.productAttrId = productInfos.get(j).productAttr.attrId;
						}
						if (!productIdLists.contains(productIdList)) {
							productIdLists.add(productIdList);
						}
					}
				}
			}
			orderDetail.productIdList = productIdLists;
			if (!orderDetails.contains(orderDetail)) {
				orderDetails.add(orderDetail);
			}
		}
		if (orderDetails != null) {
			// The request is sent even when no product had a seller and the list is empty.
			confirmOrder(orderDetails);
		}
	}

	public void setAdapter(ConfirmOrder confirmOrder) {
		// A new adapter is built for each confirm reply. The listener attached below routes remark
		// edits and coupon taps back into confirmOrder.
		adapter = new OrderDetailsV13Adapter(this, confirmOrder);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.setOnOrderDetailsListener(onOrderDetailsListener);
	}

	private void confirmOrder(List<OrderDetail> orderDetails) {
		ConfirmOrderReq req = new ConfirmOrderReq();
		req.orderDetail = orderDetails;
		// Both callbacks post to the handler. The success message carries body.confirmOrder, which
		// handleMsg stores as the screen's order.
		CmdConnector.sendRequest(CmdCommand.CMD_CONFIRM_ORDER_V2, req, ResponseBody.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				ResponseBody body = (ResponseBody) data;
				getHandler().obtainMessage(MSG_CONFIRM_ORDER_SUCCESS, body.confirmOrder).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				getHandler().obtainMessage(MSG_CONFIRM_ORDER_FAIL).sendToTarget();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		itemRoot = findViewById(R.id.v13_add_address);
		itemRoot.setOnClickListener(clickListener);
		itemAddress = findViewById(R.id.v13_address_root_input);
		toastAddress = (TextView) findViewById(R.id.v13_address_toast);
		uName = (TextView) findViewById(R.id.v13_name_user);
		uTel = (TextView) findViewById(R.id.v13_tel_user);
		uAddress = (TextView) findViewById(R.id.v13_address_user);
		mListView = (ListView) findViewById(R.id.v13_expandle_list);
		totalNum = (TextView) findViewById(R.id.v13_num_total);
		totalPrice = (TextView) findViewById(R.id.v13_pirce_real);
		submit = (Button) findViewById(R.id.v13_pay_detail_order);
		submit.setOnClickListener(clickListener);
		// 监听已选优惠券
		mListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// 处理选择优惠券
				if (isChooseCoupon) {
					// The flag is cleared first so that later layouts leave the price alone. The
					// discount is read from the adapter after the relayout that a coupon result
					// causes. With a total of 100 and a discount of 15, the label gets
					// genScore(85.0).
					isChooseCoupon = false;
					double favorableNum = adapter.getFavorableNum();
					totalPrice.setText(adapter.genScore(confirmOrder.totalPrice - favorableNum));
				}
			}
		});
	}

	/**
	 * Only false adds the cart footer layout; true leaves the list unchanged.
	 */
	public void addBottomView(boolean isNull) {
		if (isNull) {

		} else {
			View v = LayoutInflater.from(this).inflate(R.layout.layout_cart_bottom, null);
			mListView.addFooterView(v);
		}
	}

	/**
	 * 处理查询余额
	 */
	private void checkUserBalance() {
		// The success message carries balance.rsp as the wallet info. On failure, initWallet still
		// runs with whatever balanceInfo already holds.
		CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_BALANCE, new BaseRequest(), GetUserBalance.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				GetUserBalance balance = (GetUserBalance) data;
				getHandler().obtainMessage(MSG_GET_BALANCE_SUC, balance.rsp).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				getHandler().obtainMessage(MSG_GET_BALANCE_FAL).sendToTarget();
			}
		});
	}

	private void initWallet() {
		if (orderList != null) {
			if (!orderList.isEmpty()) {
				// Collects the serial of every created order and sums their prices. For example,
				// orders priced 12.5 and 30.0 give a total of 42.5.
				String[] orderNums = new String[orderList.size()];
				double totalPrice = 0;
				for (int i = 0; i < orderList.size(); i++) {
					orderNums[i] = orderList.get(i).orderSn;
					totalPrice = totalPrice + orderList.get(i).totalPrice;
				}
				// When the user has no payment password, the pay choices get a balance of 0.0 and
				// the wallet flag false. Otherwise they get the fetched balance, or 0.0 if no
				// balance ever arrived.
				if (getUserInfoService().getUserInfo().isHavePwd == 0) {
					showPayBtnByAll(Arrays.asList(orderNums), Double.parseDouble(String.valueOf(totalPrice)), 0.0, false, this);
				} else {
					showPayBtnByAll(Arrays.asList(orderNums), Double.parseDouble(String.valueOf(totalPrice)),
							balanceInfo == null ? 0.0 : balanceInfo.balance, true, this);
				}
				// Re-enables the submit button that the click handler disabled.
				submit.setEnabled(true);
			}
		}
	}

	/**
	 * 填充地址
	 */
	private void fillAddress() {
		// A null address leaves the labels and the placeholder as they are.
		if (address != null) {
			uName.setText(address.consignee);
			uTel.setText(address.contactNumber);
			uAddress.setText(address.address);
			// 默认的指定填充地址
			itemAddress.setVisibility(View.VISIBLE);
			toastAddress.setVisibility(View.GONE);
			// Writes the chosen address into confirmOrder once it is loaded; the confirm reply
			// calls this again. submitOrder reads these fields.
			if (confirmOrder != null) {
				confirmOrder.address = address.address;
				confirmOrder.consignee = address.consignee;
				confirmOrder.contactPhone = address.contactNumber;
				confirmOrder.postcode = address.code;
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.v13_add_address:
				// Before the default-address reply arrives, it is unknown whether to add or to
				// pick an address, so the tap does nothing.
				if (isLoaded) {
					if (address == null) {
						// With no address, the add screen opens in non-edit mode. With an address,
						// the list screen opens with the current id so it can be marked.
						Intent intent = new Intent(OrderDetailsV13Activity.this, AddAddressActivity.class);
						intent.putExtra("intent.extra.edit", false);
						startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
					} else {
						Intent intent = new Intent(OrderDetailsV13Activity.this, AddressListActivity.class);
						intent.putExtra("TAG", 2);
						intent.putExtra("intent.extra.address.id", address.addressId);
						startActivityForResult(intent, REQUEST_CODE_SEL_ADDRESS);
					}

				}
				break;
			// 提交订单
			case R.id.v13_pay_detail_order:
				// The button is disabled to block a second submit; it is re-enabled in
				// initWallet, once created orders come back, or when the submit fails.
				submit.setEnabled(false);
				submitOrder();
				break;
			}
		}
	};

	/**
	 * 刷新提交
	 * 
	 * @param isClick
	 */
	public void refreshSubmitView(boolean isClick) {
		// Only clickability and background change here. setEnabled is toggled separately, and the
		// button acts only when both allow it.
		if (isClick) {
			submit.setBackgroundResource(R.drawable.btn_bg_red_pay_selector);
			submit.setClickable(true);
		} else {
			submit.setBackgroundColor(getResources().getColor(R.color.c8a8a8a));
			submit.setClickable(false);
		}
	}

	/**
	 * 获取默认地址
	 */
	private void getDefaultAddress() {
		GetAddressListReq req = new GetAddressListReq();
		// Asks for the default address only, one row from page one, so handleMsg uses the first
		// element.
		req.isDefault = 1;
		req.pageNum = 1;
		req.pageSize = 1;
		CmdConnector.sendRequest(CmdCommand.CMD_GET_ADDRESS_LIST, req, GetAddressListRsp.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				GetAddressListRsp rsp = (GetAddressListRsp) data;
				sendMessage(MSG_REQ_DEFAULT_ADDRESS_SUC, rsp.addressList);
			}

			@Override
			public void onError(int error, String msg) {
				sendMessage(MSG_REQ_DEFAULT_ADDRESS_FAI, msg);
			}
		});
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// Needs confirmOrder from the confirm reply. Its address fields come from fillAddress, and
		// its orderDetail carries the remarks and coupon ids set by the listener and
		// onActivityResult.
		SubmitOrderReq req = new SubmitOrderReq();
		req.consignee = confirmOrder.consignee;
		req.address = confirmOrder.address;
		req.contactPhone = confirmOrder.contactPhone;
		req.postcode = confirmOrder.postcode;
		// payMode 0 is sent for every order created here.
		req.payMode = 0;
		ArrayList<Object> orderDetails = new ArrayList<Object>();
		orderDetails.addAll(confirmOrder.orderDetail);
		req.orderDetail = orderDetails;

		CmdConnector.sendRequest(CmdCommand.CMD_CREATE_ORDER_V3, req, OrderListSubmit.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				OrderListSubmit rsp = (OrderListSubmit) data;
				sendMessage(MSG_SUBMIT_ORDER_SUC, rsp);
			}

			@Override
			public void onError(int error, String msg) {
				sendMessage(MSG_SUBMIT_ORDER_FAIL, msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataKeeper != null) {
			// Drops the stored coupon-choice entry when the screen is destroyed, so it does not
			// outlive this order.
			dataKeeper.removeData("key.choose.coupon").commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// Back from the wallet password screen. A new balance query reruns initWallet, so the
			// pay choices are shown again.
			checkUserBalance();
		} else if (requestCode == OrderCouponActivity.REQUEST_CODE) {
			if (data != null) {
				CouponInfo couponInfo = data.getParcelableExtra("tag");
				if (couponInfo != null) {
					boolean hasCoupon = false;
					// Coupons are compared by getCouponId. A coupon already in the adapter's list
					// is not added again, but it is still bound to the group below.
					for (int i = 0; i < adapter.couponInfoList.size(); i++) {
						// 是一样的优惠券
						if (adapter.couponInfoList.get(i).getCouponId().equals(couponInfo.getCouponId())) {
							hasCoupon = true;
						}
					}
					if (!hasCoupon) {
						adapter.couponInfoList.add(couponInfo);
					}
					// 填充优惠券id
					confirmOrder.orderDetail.get(temp).userCouponId = couponInfo.getCouponId();
				} else {
					confirmOrder.orderDetail.get(temp).userCouponId = null;
				}
				// Resets the adapter's discount before the redraw. The raised flag then lets the
				// layout listener rewrite the total once.
				adapter.favorableNum = 0d;
				adapter.notifyDataSetChanged();
				isChooseCoupon = true;
			}
		} else {
			// The case is chosen from requestCode | resultCode. For example, request 321 with
			// result 0 gives 321 and lands on the add-address branch.
			switch (requestCode | resultCode) {
			// 返回并选择新地址
			case REQUEST_CODE_ADD_ADDRESS:
				if (data != null) {
					address = data.getParcelableExtra("intent.extra.address");
					if (address != null) {
						fillAddress();
						// A newly added address also makes submit clickable again, because an
						// empty default-address reply made it unclickable.
						refreshSubmitView(true);
					}
				}
				break;
			// 选择返回的地址
			case REQUEST_CODE_SEL_ADDRESS:
				if (data != null) {
					address = (ReceiptAddress) data.getParcelableExtra("intent.extra.address");
					if (address != null) {
						fillAddress();
					}
				}
				break;
			}
		}

	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);

		switch (msg.what) {
		case MSG_REQ_DEFAULT_ADDRESS_SUC:
			// An empty or missing list leaves address null and makes submit unclickable until an
			// address is added.
			isLoaded = true;
			List<ReceiptAddress> receiptAddresses = (List<ReceiptAddress>) msg.obj;
			if (receiptAddresses != null && !receiptAddresses.isEmpty()) {
				address = receiptAddresses.get(0);
				if (address != null) {
					fillAddress();
					refreshSubmitView(true);
				}
			} else {
				refreshSubmitView(false);
			}
			break;

		case REQUEST_CODE_SEL_ADDRESS:
			isLoaded = true;
			break;
		case MSG_CONFIRM_ORDER_SUCCESS:
			confirmOrder = (ConfirmOrder) msg.obj;
			// Shows the product count followed by 件, and the total before any coupon discount.
			// Discounts are applied later by the layout listener.
			totalNum.setText(String.valueOf(confirmOrder.totalProductNum) + "件");
			totalPrice.setText(getString(R.string.app_cny) + String.valueOf(confirmOrder.totalPrice));
			setAdapter(confirmOrder);
			fillAddress();
			break;
		case MSG_CONFIRM_ORDER_FAIL:
			// Without a confirmed order there is nothing to submit, so the button stays disabled.
			submit.setEnabled(false);
			break;
		case MSG_SUBMIT_ORDER_SUC:
			OrderListSubmit orderListRes = (OrderListSubmit) msg.obj;
			// orderList is kept for initWallet and for the wallet password payment in
			// onWalletClicked.
			orderList = orderListRes.orderList;
			checkUserBalance();
			break;
		case MSG_SUBMIT_ORDER_FAIL:
			getToastTip().showToast("提交订单失败");
			// Re-enables submit so the user can try again after the failure toast.
			submit.setEnabled(true);
			break;
		case MSG_GET_BALANCE_SUC:
			balanceInfo = (WalletInfo) msg.obj;
			initWallet();
			break;
		case MSG_GET_BALANCE_FAL:
			initWallet();
			break;

		case MSG_PAY_FAL:
			// A failed payment still shows the message and then moves to the order list with
			// isAlreadyBuy set, the same as a success.
			getToastTip().showToast(String.valueOf(msg.obj));
			intent = new Intent(OrderDetailsV13Activity.this, OrderListActivity.class);
			intent.putExtra("isAlreadyBuy", true);
			startActivity(intent);
			finish();
			break;
		case MSG_PAY_SUC:
			isPaySuccess = true;
			getToastTip().showToast(R.string.error_pay_suc);
			// 关闭支付选择对话框
			ActivePopHelper.dismiss();
			intent = new Intent(OrderDetailsV13Activity.this, OrderListActivity.class);
			intent.putExtra("isAlreadyBuy", true);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onPaySuccess() {
		// Payment results are posted to the handler, so the navigation happens in handleMsg.
		getHandler().obtainMessage(MSG_PAY_SUC).sendToTarget();
	}

	@Override
	public void onPayFailed(int code, String msg) {
		getHandler().obtainMessage(MSG_PAY_FAL, msg).sendToTarget();
	}

	@Override
	public void onWalletClicked() {
		ActivePopHelper.showInputPwdDialog(this, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Payment starts as soon as the field holds 6 characters. The text is hashed with
				// MD5Utils and sent with the serial of every order in orderList.
				if (s.length() == 6) {
					String md5Pwd = MD5Utils.getMD5TwicHexString(s.toString());
					List<String> orderIds = new ArrayList<String>();
					for (int i = 0; i < orderList.size(); i++) {
						orderIds.add(orderList.get(i).orderSn);
					}
					doWalletPay(orderIds, md5Pwd, OrderDetailsV13Activity.this);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		}, new ActivePopHelper.OnPwdWindowCloseListener() {

			@Override
			public void onClose(View v) {

			}
		});
	}

	@Override
	public void onNotPayPwdClicked() {
		Intent intent = new Intent(this, WalletPsdActivity.class);
		// The screen opens with disposeType 1, and its result comes back under REQUEST_CODE, which
		// starts a new balance query.
		intent.putExtra("disposeType", 1);
		startActivityForResult(intent, REQUEST_CODE);
	}

	private OnOrderDetailsListener onOrderDetailsListener = new OnOrderDetailsListener() {

		@Override
		public void onMessage(int postion, String message) {
			// The remark is stored on the seller group at this adapter position, and submitOrder
			// sends it with that group.
			confirmOrder.orderDetail.get(postion).buyerRemark = message;
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onBindCoupon(int postion, CouponInfo couponInfo) {
			// The group index is saved in temp, so the coupon result in onActivityResult knows
			// which group to update.
			temp = postion;
			List<OrderCouponInfo> list = new ArrayList<OrderCouponInfo>();
			List<ProductIdList> productIdLists = confirmOrder.orderDetail.get(postion).productIdList;
			// Builds one entry per product line in the group, with id, count and attribute id. A
			// group of two lines gives two entries.
			for (int i = 0; i < productIdLists.size(); i++) {
				OrderCouponInfo info = new OrderCouponInfo();
				long productId = productIdLists.get(i).productId;
				int productNum = productIdLists.get(i).buyCount;
				long attrId = productIdLists.get(i).productAttrId;
				info.productId = productId;
				info.productNum = productNum;
				info.attrId = attrId;
				list.add(info);
			}
			Intent intent = new Intent(OrderDetailsV13Activity.this, OrderCouponActivity.class);
			// The picker gets the group's seller id and its product entries, and it returns under
			// OrderCouponActivity.REQUEST_CODE.
			intent.putExtra("user.id", confirmOrder.orderDetail.get(postion).sellerId);
			intent.putParcelableArrayListExtra("order.info.list", (ArrayList<OrderCouponInfo>) list);
			intent.putExtra(ProductInfo.class.toString(), R.drawable.product);
			startActivityForResult(intent, OrderCouponActivity.REQUEST_CODE);
		}
	};

}
