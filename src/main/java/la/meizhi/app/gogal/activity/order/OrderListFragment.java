/*
 * Shows one tab of the user's order list, as buyer or as seller, loads pages of orders from the
 * server and runs the actions on each order. Requests go out through CmdConnector, and most
 * callbacks post a message to the fragment handler; handleMsg then updates the pull-to-refresh
 * frame, the paging list and the adapter. The arguments "id" (the tab) and "isAlreadyBuy" (the
 * side), together with productType, decide what getSoldList asks for, and mPage tracks the page,
 * reset to 1 on each refresh. Paying is a chain: onBtnClick stores mChooseOrder, checkUserBalance
 * fetches the wallet, initWallet asks the activity to show the pay options, and the OnPayListener
 * callbacks reload the list.
 */
package la.meizhi.app.gogal.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.activity.user.wallet.WalletPsdActivity;
import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.gogal.entity.WalletInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.order.GetBuyListReq;
import la.meizhi.app.gogal.proto.order.GetBuyListRsp;
import la.meizhi.app.gogal.proto.order.OrderOperationReq;
import la.meizhi.app.gogal.proto.order.OrderOperationRsp;
import la.meizhi.app.gogal.proto.order.UpdateOrderReq;
import la.meizhi.app.gogal.proto.order.UpdateOrderRsp;
import la.meizhi.app.gogal.proto.wallet.GetUserBalance;
import la.meizhi.app.gogal.wxapi.WXPayEntryActivity;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.widget.ActivePopHelper;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

/**
 * 订单列表的fragment
 */
public class OrderListFragment extends MultilayerBaseFragment implements PtrHandler, OrderListListener, OnPayListener{

	/**
	 * Message codes for handleMsg; getSoldList sends a list result as a MSG_REFRESH_* or
	 * MSG_LOAD_MORE_* code depending on isRefresh.
	 */
	private static final int MSG_LOAD_MORE_SUC = 0x01;
	private static final int MSG_LOAD_MORE_FAIL = 0x02;
	private static final int MSG_REFRESH_SUC = 0x03;
	private static final int MSG_REFRESH_FAIL = 0x04;
	private static final int MSG_CHANGE_STATE_SUC = 0x05;
	private static final int MSG_CHAGE_STATE_FAIL = 0x06;
	/**
	 * Codes for the results of order actions; each is posted from a request callback, and
	 * handleMsg answers it with a reload or a toast.
	 */
	public static final int MSG_CANCEL_FAL = 0x67;
	public static final int MSG_CANCEL_SUC = 0x68;
	public static final int MSG_REFUND_SUC = 0x6B;
	public static final int MSG_REFUND_FAL = 0x6C;
	public static final int MSG_PAY_FAL = 0x66;
	public static final int MSG_GET_BALANCE_SUC = 0x64;
	public static final int MSG_GET_BALANCE_FAL = 0x65;
	public static final int MSG_REPULSE_SUC = 0x69;
	public static final int MSG_REPULSE_FAL = 0x6A;

	private PtrClassicFrameLayout mPtrFrame;

	private TextView tipNoOrder;

	private PagingListView mListView;

	/**
	 * Orders requested per page, sent as pageSize.
	 */
	private static final int PAGE_COUNT = 10;
	/**
	 * Request code for WalletPsdActivity; onActivityResult answers it with a new balance fetch.
	 */
	private static final int REQUEST_CODE = 5555;
	
	private static final int MSG_CLOSE_PTR = 0x01f4;
	private static final int MSG_HIDE_LODING = 0x1113;

	private OrderListAdapter adapter;
	
	/**
	 * Host activity, set in onAttach; it supplies user info, the pay popup and wallet payment.
	 */
	private OrderListActivity context;
	
	/**
	 * Set when the logistics input screen is opened, so that onResume reloads the list once and
	 * clears it.
	 */
	private boolean isPost;
	/**
	 * 1-based page for the next request: load-more increments it, and a refresh resets it to 1
	 * inside getSoldList.
	 */
	private int mPage = 1;
	/**
	 * True for the buyer's list, false for the seller's; it chooses buyUserId or sellerUserId and
	 * the wording of the empty-list tip.
	 */
	private boolean isAlreadyBuy;
	
	/**
	 * Filter returned by the screen started with request 10001; loadOrderList maps it to isAgent
	 * and orderType.
	 */
	private int productType;
	private WalletInfo balanceInfo;
	/**
	 * Order being paid, set by onBtnClick for status 0 or 1; initWallet, wallet payment and
	 * onPaySuccess all read it, so that call must come first.
	 */
	private OrderInfo mChooseOrder;
	
	/**
	 * Tab type from the "id" argument; getSoldList maps it to a status filter, and handleMsg shows
	 * the empty tip only for TYPE_ALL.
	 */
	private int index;

	private List<OrderInfo> data;

	/**
	 * Opens OrderDetailActivity for the tapped row, passing its serial number as a string, its id,
	 * its agent flag and the buyer/seller side.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("isAlreadyBuy", isAlreadyBuy);
			intent.putExtra("orderSn", String.valueOf(((OrderInfo)parent.getItemAtPosition(position)).orderSn));
			intent.putExtra("orderId", ((OrderInfo)parent.getItemAtPosition(position)).orderId);
			intent.putExtra("isAgent", ((OrderInfo)parent.getItemAtPosition(position)).isAgent);
			startActivity(intent);
		}
		
	};

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Because of the cast, this fragment can only be attached to an OrderListActivity; any
		// other host throws ClassCastException.
		this.context = (OrderListActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_order_list, null);
		
		// Arguments must be set before the view is created; "id" picks the tab's status filter.
		index  = getArguments().getInt("id");
		
		tipNoOrder = (TextView) v.findViewById(R.id.tip_no_order);
		mPtrFrame = (PtrClassicFrameLayout)v. findViewById(R.id.order_list_ptr_frame);
		mPtrFrame.setPtrHandler(this);
		mPtrFrame.setLastUpdateTimeRelateObject(this);

		mListView = (PagingListView) v.findViewById(R.id.listview);
		// Image loading pauses while the list scrolls or flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
		mListView.setOnItemClickListener(itemClickListener);
		mListView.setPagingableListener(new Pagingable() {

			@Override
			public void onLoadMoreItems() {
				// The page advances before it is requested; a failed load-more leaves mPage
				// advanced until the next refresh resets it.
				mPage++;
				loadOrderList(false);
			}
		});

		// Read before the adapter is built, because the adapter is given the side flag.
		isAlreadyBuy = getArguments().getBoolean("isAlreadyBuy");

		adapter = new OrderListAdapter(context, isAlreadyBuy, this);

		mListView.setAdapter(adapter);
		
		return v;
	}
	
	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		// The first fetch waits until the tab is first shown to the user, not until the view is
		// created.
		loadOrderList(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isPost){
			isPost = false;
			loadOrderList(true);
		}
	}
	
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// A pull can start only when the library's default check finds that the content can be
		// pulled down.
		return PtrDefaultHandler
				.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Paging is switched off during a refresh so that no load-more runs alongside it; the
		// refresh result passes the new hasMore to onFinishLoading.
		mListView.setHasMoreItems(false);
		// Any earlier timeout is removed so only one stays pending; after 5000 ms the header
		// closes even if no response has come.
		getHandler().removeMessages(MSG_CLOSE_PTR);
		getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);

		loadOrderList(true);
	}
	
	/**
	 * Runs on the fragment handler and applies each posted result to the views; list results carry
	 * hasMore in arg1, total in arg2 and the orders in obj.
	 */
	@Override
	protected void handleMsg(Message msg) {
		boolean hasMore;
		switch (msg.what) {
		case MSG_LOAD_MORE_SUC:
			// Only arg1 == 1 means more pages; 0 or any other value stops paging.
			hasMore = msg.arg1 == 1 ? true : false;
			data = (List<OrderInfo>) msg.obj;
			mListView.onFinishLoading(hasMore, data);
			break;

		case MSG_LOAD_MORE_FAIL:
			// After a failed page, scrolling requests no further pages.
			mListView.setHasMoreItems(false);
			break;

		case MSG_REFRESH_SUC:
			hideLoadingView();
			mPtrFrame.refreshComplete();
			hasMore = msg.arg1 == 1 ? true : false;
			// Old rows are cleared before the new first page is loaded, so the refreshed data
			// replaces the old list instead of following it.
			adapter.removeAllItems();
			data = (List<OrderInfo>) msg.obj;
			mListView.onFinishLoading(hasMore, data);
			// The empty-state tip is managed only on the all-orders tab; other tabs leave it
			// unchanged.
			if(index == OrderListActivity.TYPE_ALL){
				if(adapter.getCount() <= 0){
					//展示"暂无数据"的提示
					noData();
				}else{
					hideTip();
				}
			}
			break;

		case MSG_REFRESH_FAIL:
			hideLoadingView();
			mListView.setHasMoreItems(false);
			mPtrFrame.refreshComplete();
			break;
		case MSG_CHANGE_STATE_SUC:
			hideLoadingView();
			loadOrderList(true);
			break;
		case MSG_CHAGE_STATE_FAIL:
			hideLoadingView();
			break;
		case MSG_GET_BALANCE_SUC://获取用户钱包余额成功
			balanceInfo = (WalletInfo) msg.obj;
			// initWallet runs on both success and failure; after a failure balanceInfo keeps its
			// previous value, or stays null.
			initWallet();
			break;
		case MSG_GET_BALANCE_FAL://获取用户钱包余额失败
			initWallet();
			break;
		case MSG_CLOSE_PTR:
			mPtrFrame.refreshComplete();
			break;
		case MSG_PAY_FAL:
			getToastTip().showToast(String.valueOf(msg.obj));
			break;
		case MSG_CANCEL_SUC:
			loadOrderList(true);
			break;
		case MSG_CANCEL_FAL:
			getToastTip().showToast(R.string.toast_cancel_order_fai);
			break;
		case MSG_REPULSE_SUC:
			// A refused refund first shows a notice, and the list reloads when either button of
			// that notice is pressed.
			repulsed();
			break;
		case MSG_REPULSE_FAL:
			getToastTip().showToast(R.string.toast_repulse_fai);
			break;
		case MSG_REFUND_SUC:
			loadOrderList(true);
			break;
		case MSG_REFUND_FAL:
			getToastTip().showToast(R.string.toast_agree_refund_fai);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty-list tip, worded for the buyer side or the seller side.
	 */
	private void noData() {
		if(isAlreadyBuy){
			tipNoOrder.setText(R.string.no_order_buyer);
		}else{
			tipNoOrder.setText(R.string.no_order_seller);
		}
		tipNoOrder.setVisibility(View.VISIBLE);
	}
	
	private void hideTip(){
		tipNoOrder.setVisibility(View.GONE);
	}
	
	/**
	 * Buyer productType 0, 1 and 2 give orderType null, 0 and 1 with isAgent 0; seller productType
	 * 0 and 1 give isAgent 0 and 1 with no orderType; any other value sends no request.
	 */
	public void loadOrderList(final boolean isRefresh) {
		if(isAlreadyBuy){
			if(productType == 0){
				getSoldList(0, isRefresh, null);
			}else if(productType == 1){
				getSoldList(0, isRefresh, 0);
			}else if(productType == 2){
				getSoldList(0, isRefresh, 1);
			}
		}else{
			if(productType == 0){
				getSoldList(0, isRefresh, null);
			}else if(productType == 1){
				getSoldList(1, isRefresh, null);
			}
		}
		
	}
	
	
	/**
	 * 修改当前用户的订单状态
	 * @param req
	 */
	private void updateOrderStatus(UpdateOrderReq req) {
		// The result is handled inside the callback rather than through the handler: success
		// reloads the list, failure shows a toast.
		CmdConnector.sendRequest(CmdCommand.CMD_UPDATE_ORDER_STATUS, req, UpdateOrderRsp.class, new CmdCallback() {
			
			@Override
			public void onSuccess(BaseResponse data) {
				loadOrderList(true);
			}
			
			@Override
			public void onError(int error, String msg) {
				getToastTip().showToast(R.string.error_update_order);
			}
		});
	}
	
	@Override
	public void onBtnClick(final OrderInfo order) {
		// Status picks the main button's action: 0 or 1 start payment, 2 opens logistics input, 3
		// asks to confirm receipt, and any other status does nothing.
		switch (order.status) {
		case 0:
		case 1:
			//获取用户钱包余额
			mChooseOrder = order;
			// Payment waits for the wallet balance, whose reply reaches initWallet through
			// handleMsg.
			checkUserBalance();
			
			break;
		case 2:
			//跳转到物流信息填写界面
			Intent intent = new Intent(this.context, LogisticsInfoInputActivity.class);
			intent.putExtra("isAlreadyBuy", this.isAlreadyBuy);
			intent.putExtra("orderId", order.orderId);
			intent.putExtra("orderSn", order.orderSn);
			this.context.startActivity(intent);
			// Marks the list stale, so onResume reloads it after the user returns from logistics
			// input.
			isPost = true;
			break;
		case 3:
			doInComfirm(order);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancelClick(final OrderInfo order) {
		// Status 0 or 1 cancels an unpaid order; -2 refuses a refund request.
		switch (order.status) {
		case 0:
		case 1:
			//买家取消订单
			cancelOrderFromUser(order.orderSn);
			break;
		case -2:
			//拒绝退款
			repulseRefund(order.orderSn);
			break;
		default:
			break;
		}
	}

	@Override
	public void onApplyClick(final OrderInfo order) {
		// Status 2, 3 or 5 opens the refund application; -2 agrees to a refund.
		switch (order.status) {
		case 2:
		case 3:
		case 5:
			//申请退货
			Intent intent = new Intent(context, ApplyRefundActivity.class);
			intent.putExtra("orderSn", order.orderSn);
			// If that screen returns result code 888, onActivityResult reloads the list.
			startActivityForResult(intent, 888);
			break;
		case -2:
			//卖家同意退货
			refund(order.orderSn);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 卖家同意退货
	 * @param orderSn
	 */
	private void refund(final String orderSn) {
		// The request is sent only after confirm, and the cancel listener does nothing; success
		// reloads the list through MSG_REFUND_SUC, failure shows a toast.
		ActivePopHelper.showDialog(context, getString(R.string.dlg_agree_refund_title) , R.color.c333333, null,
				getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OrderOperationReq req = new OrderOperationReq();
						req.orderSn = orderSn;
						CmdConnector.sendRequest(CmdCommand.CMD_REFUND_AGREE, req, OrderOperationRsp.class, new CmdCallback() {
							
							@Override
							public void onSuccess(BaseResponse data) {
								getHandler().obtainMessage(MSG_REFUND_SUC).sendToTarget();
							}
							
							@Override
							public void onError(int error, String msg) {
								getHandler().obtainMessage(MSG_REFUND_FAL).sendToTarget();
							}
						});
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//不操作
					}
				}, true);
	}
	
	/**
	 * 拒绝退款
	 */
	private void repulseRefund(final String orderSn) {
		// Same confirm-then-send flow as refund, but success shows the repulsed notice before the
		// reload.
		ActivePopHelper.showDialog(context, getString(R.string.dlg_repulse_refund_title) , R.color.c333333, null,
				getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OrderOperationReq req = new OrderOperationReq();
						req.orderSn = orderSn;
						CmdConnector.sendRequest(CmdCommand.CMD_REPULSE_REFUND, req, OrderOperationRsp.class, new CmdCallback() {
							
							@Override
							public void onSuccess(BaseResponse data) {
								getHandler().obtainMessage(MSG_REPULSE_SUC).sendToTarget();
							}
							
							@Override
							public void onError(int error, String msg) {
								getHandler().obtainMessage(MSG_REPULSE_FAL).sendToTarget();
							}
						});
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//不操作
					}
				}, true);
		
	}
	
	/**
	 * 拒绝退款成功后的提示，关闭时刷新列表
	 */
	private void repulsed() {
		ActivePopHelper.showDialog(context, getString(R.string.dlg_repulsed_title), R.color.c333333, getString(R.string.dlg_repulsed_content), 
				getString(R.string.confirm), getString(R.string.cancel) , new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadOrderList(true);
						}
					},
			    new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadOrderList(true);
					}
				}, true);
	}
	
	
	/**
	 * 取消还未付款的订单
	 */
	private void cancelOrderFromUser(final String orderSn) {
		// A confirmed cancel sends the request; success reloads the list and failure shows a
		// toast, both through the handler.
		ActivePopHelper.showDialog(context, getString(R.string.dlg_cancel_order_title) , R.color.c333333, null,
				getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OrderOperationReq req = new OrderOperationReq();
						req.orderSn = orderSn;
						CmdConnector.sendRequest(CmdCommand.CMD_CANCEL_ORDER_USER, req, OrderOperationRsp.class, new CmdCallback() {
							
							@Override
							public void onSuccess(BaseResponse data) {
								getHandler().obtainMessage(MSG_CANCEL_SUC).sendToTarget();
							}
							
							@Override
							public void onError(int error, String msg) {
								getHandler().obtainMessage(MSG_CANCEL_FAL).sendToTarget();
							}
						});
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//不操作
					}
				}, true);
	}

	/**
	 * 初始化钱包
	 */
	private void initWallet(){
		// Without a pay password the activity gets a balance of 0 and false; otherwise it gets the
		// fetched balance, or 0 if no wallet data was ever received.
		if (context.getUserInfoService().getUserInfo().isHavePwd == 0) {
			// The order's serial number becomes a one-item list, and the total passes through its
			// string form into a double.
			context.showPayBtnByAll(Arrays.asList(String.valueOf(mChooseOrder.orderSn)), Double.parseDouble(String.valueOf(mChooseOrder.totalPrice)), 0, false, this);
		} else {
			context.showPayBtnByAll(Arrays.asList(String.valueOf(mChooseOrder.orderSn)), Double.parseDouble(String.valueOf(mChooseOrder.totalPrice)), (balanceInfo == null ? 0 : balanceInfo.balance), true, this);

		}
	}

	/**
	 * 获取用户的钱包余额
	 */
	private void checkUserBalance() {
		// The request body is an empty BaseRequest; the wallet data is the response's rsp field,
		// handed to handleMsg as obj.
		CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_BALANCE, new BaseRequest(),  GetUserBalance.class, new CmdCallback() {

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
	
	/**
	 * The left button sends ORDER_CHANGE_CONFIRM_RECEIPT for this order through updateOrderStatus;
	 * the right button's listener does nothing.
	 */
	private void doInComfirm(final OrderInfo order) {
		TwoButtonAlertWindow window = new TwoButtonAlertWindow(context);
		window.setMessage(R.string.msg_comfirm_in);
		window.setLeftBtn(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateOrderReq req = new UpdateOrderReq();
				req.orderNumber = String.valueOf(order.orderSn);
				req.orderChange = WXPayEntryActivity.ORDER_CHANGE_CONFIRM_RECEIPT;
				updateOrderStatus(req);
			}
		});
		window.setRightBtnText(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		window.show();
	}
	
	/**
	 * isAgent and orderType come from loadOrderList; the tab index sets the status filter, and the
	 * current user id goes in as buyer or seller.
	 */
	public void getSoldList(final int isAgent, final boolean isRefresh, final Integer orderType) {
		if (isRefresh) {
			// A refresh always asks for page 1.
			mPage = 1;
		}
		Integer orderStatus = null;
		// All gives null (no filter), unpaid gives 0, unsent 2, unreceived 3 and refund -2; an
		// unknown tab also sends null.
		switch (index) {
		case OrderListActivity.TYPE_ALL:
			orderStatus = null;
			break;
		case OrderListActivity.TYPE_UNPAID:
			orderStatus = 0;
			break;
		case OrderListActivity.TYPE_UNSEND:
			orderStatus = 2;
			break;
		case OrderListActivity.TYPE_UNRECEIVE:
			orderStatus = 3;
			break;
		case OrderListActivity.TYPE_BACK:
			orderStatus = -2;
			break;
		default:
			break;
		}
		GetBuyListReq req = new GetBuyListReq();
		req.pageSize = PAGE_COUNT;
		req.pageNum = mPage;
		req.status = orderStatus;
		req.isAgent = isAgent;
		if (isAlreadyBuy) {
			req.buyUserId = AppImp.getApp().getAS().getUserId();
		} else {
			req.sellerUserId = AppImp.getApp().getAS().getUserId();
		}
		req.orderType = orderType;

		CmdConnector.sendRequest(CmdCommand.CMD_ORDER_LIST, req, GetBuyListRsp.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				GetBuyListRsp rsp = (GetBuyListRsp) data;
				// isRefresh, captured when the request was made, picks the handler case; a
				// load-more reply goes to MSG_LOAD_MORE_SUC even if a refresh started in the
				// meantime.
				getHandler().obtainMessage(isRefresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC, rsp.hasMore, rsp.total, rsp.orderList).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				getHandler().obtainMessage(isRefresh ? MSG_REFRESH_FAIL : MSG_LOAD_MORE_FAIL, error, 0).sendToTarget();
			}
		});
	}

	@Override
	public void onPaySuccess() {
		// Reloads the list, closes the pay popup and broadcasts "action.buy.notice" carrying the
		// paid order.
		loadOrderList(true);
		ActivePopHelper.dismiss();
		Intent intent = new Intent("action.buy.notice");
		intent.putExtra("action.extra", mChooseOrder);
		context.sendBroadcast(intent);
	}

	@Override
	public void onPayFailed(int code, String msg) {
		// Closes the popup and reloads the list; the failure text goes through the handler to a
		// toast.
		ActivePopHelper.dismiss();
		loadOrderList(true);
		getHandler().obtainMessage(MSG_PAY_FAL, msg).sendToTarget();
	}

	@Override
	public void onWalletClicked() {
		ActivePopHelper.showInputPwdDialog(context, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Payment starts as soon as the text reaches six characters; any change that
				// brings it back to six, such as deleting and retyping a digit, starts it again.
				if (s.length() == 6) {
					// Only the hashed form from MD5Utils is sent, with the chosen order's serial
					// number as the single order.
					String md5Pwd = MD5Utils.getMD5TwicHexString(s.toString());
					List<String> orderIds = new ArrayList<String>();
					orderIds.add(String.valueOf(mChooseOrder.orderSn));
					context.doWalletPay(orderIds, md5Pwd, OrderListFragment.this);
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
			public void onClose(View view) {

			}
		});
	}

	@Override
	public void onNotPayPwdClicked() {
		Intent intent = new Intent(context, WalletPsdActivity.class);
		// disposeType 1 is passed to the password screen, and its result comes back under
		// REQUEST_CODE.
		intent.putExtra("disposeType", 1);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// After the password screen the balance is fetched again, so initWallet can show the pay
		// options anew.
		if(requestCode == REQUEST_CODE){
			//重新获取一次钱包余额
			checkUserBalance();
		}
		
		// Request 10001 with data sets productType from "orderType" (default 0) and reloads from
		// page 1.
		if(null != data && requestCode == 10001){
			productType = data.getIntExtra("orderType", 0);
			loadOrderList(true);
		}
		if(requestCode == 888){
			// The list reloads only when the refund screen returns result code 888, which equals
			// its request code.
			if(requestCode == resultCode){
				loadOrderList(true);
			}
		}
	}
}
