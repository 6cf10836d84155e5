/*
 * A popup for choosing a delivery address when claiming a prize. The constructor requests up to
 * 100 addresses and then builds and shows a full-screen PopupFloatWindow. The list fills in when
 * the response reaches handleMsg, which marks the first address as selected. Tapping a row makes
 * it the only selected one, passes it to the widget listener and closes the popup. The back and
 * manage buttons also close it and notify the listener, while the background and close icon only
 * dismiss it.
 */
package la.meizhi.app.gogal.activity.lvb.award;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.entity.ReceiptAddress;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.order.GetAddressListReq;
import la.meizhi.app.gogal.proto.order.GetAddressListRsp;
import la.meizhi.app.ui.plug.ListItemDecoration;
import la.meizhi.app.ui.widget.PopupFloatWindow;

/**
 * 领奖收货地址选择浮窗
 */
@SuppressLint("ValidFragment")
public class AwardAddressListWidget extends MultilayerBaseFragment implements View.OnClickListener {

	public static final int CODE_RESULT = 2002;

	private RelativeLayout mBaseLayout;
	private ImageView mAddressBack;
	private ImageView mAddressClose;
	private TextView mAddressControl;
	private RecyclerView mAddressList;
	private Context context;
	private PopupFloatWindow popupFloatWindow;
	private AwardAddressListAdapter listAdapter;
	/**
	 * The same list object is handed to the adapter, so it must be refilled in place and never
	 * reassigned.
	 */
	private List<ReceiptAddress> addressList = new ArrayList<>();
	private OnAwardAddressWidgetListener onAwardAddressWidgetListener;

	/**
	 * Message codes that move server results onto getHandler() for handleMsg.
	 */
	private static final int MSG_LOAD_MORE_SUC = 1;
	private static final int MSG_LOAD_MORE_FAIL = 2;

	public AwardAddressListWidget(Context context) {
		this.context = context;
		// The request goes out before the views exist. Its result is applied in handleMsg, which
		// relies on listAdapter created in setLayout.
		loadAddressList();
		setLayout();
	}

	public void setLayout() {
		// The context must be an Activity, since it is cast here.
		popupFloatWindow = new PopupFloatWindow((Activity) context);
		View view = LayoutInflater.from(context).inflate(R.layout.widget_award_address_list, null);
		popupFloatWindow.initWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupFloatWindow.showAtLocation(Gravity.CENTER, 0, 0);
		popupFloatWindow.setTouchable(true);
		popupFloatWindow.setOutsideTouchable(false);
		popupFloatWindow.setFocusable(true);
		initView(view);
	}

	private void initView(View view) {
		mBaseLayout = (RelativeLayout) view.findViewById(R.id.base_widget_award_address);
		// The root layout fills the window, so a tap on it dismisses the popup like a tap outside.
		mBaseLayout.setOnClickListener(this);
		mAddressBack = (ImageView) view.findViewById(R.id.award_address_list_back);
		mAddressBack.setOnClickListener(this);
		mAddressClose = (ImageView) view.findViewById(R.id.award_address_list_close);
		mAddressClose.setOnClickListener(this);
		mAddressControl = (TextView) view.findViewById(R.id.award_address_list_control);
		mAddressControl.setOnClickListener(this);
		mAddressList = (RecyclerView) view.findViewById(R.id.award_address_list);
		mAddressList.setLayoutManager(new LinearLayoutManager(context));
		mAddressList.setItemAnimator(new DefaultItemAnimator());
		mAddressList.addItemDecoration(new ListItemDecoration(context, 0));
		listAdapter = new AwardAddressListAdapter(context, addressList);
		mAddressList.setAdapter(listAdapter);
		// Row taps are routed to the onListItemClickListener field below.
		listAdapter.setOnItemClickListener(onListItemClickListener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.base_widget_award_address:
			popupFloatWindow.dismiss();
			break;
		case R.id.award_address_list_back:
			popupFloatWindow.dismiss();
			if (onAwardAddressWidgetListener != null) {
				onAwardAddressWidgetListener.onBack();
			}
			break;
		case R.id.award_address_list_close:
			popupFloatWindow.dismiss();
			break;
		case R.id.award_address_list_control:
			popupFloatWindow.dismiss();
			if (onAwardAddressWidgetListener != null) {
				onAwardAddressWidgetListener.onControlAddress();
			}
			break;
		default:
			break;
		}
	}

	private void loadAddressList() {
		GetAddressListReq req = new GetAddressListReq();
		// Asks for the first page with a page size of 100; no further pages are requested.
		req.pageNum = 1;
		req.pageSize = 100;
		req.isDefault = 0;
		CmdConnector.sendRequest(CmdCommand.CMD_GET_ADDRESS_LIST, req, GetAddressListRsp.class, new CmdCallback() {
			@Override public void onSuccess(BaseResponse data) {
				GetAddressListRsp rsp = (GetAddressListRsp) data;
				// hasMore and total travel in arg1 and arg2, but handleMsg reads only the list in
				// obj.
				getHandler().obtainMessage(MSG_LOAD_MORE_SUC, rsp.hasMore, rsp.total, rsp.addressList).sendToTarget();
			}

			@Override public void onError(int error, String msg) {
				// handleMsg shows the failure message; a failed load leaves the list as it was.
				getHandler().obtainMessage(MSG_LOAD_MORE_FAIL, error, 0, msg).sendToTarget();
			}
		});
	}

	@Override protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case MSG_LOAD_MORE_SUC:
			List<ReceiptAddress> data = (List<ReceiptAddress>) msg.obj;
			// Pre-selects the top address. An empty result simply leaves the list empty after the
			// clear below.
			if(!data.isEmpty())
				data.get(0).isSelected = 1;
			// Clearing and adding keeps the instance the adapter holds, so notifyDataSetChanged
			// shows the new rows.
			addressList.clear();
			addressList.addAll(data);
			listAdapter.notifyDataSetChanged();
			break;
		case MSG_LOAD_MORE_FAIL:
			// Shows the error text passed from onError.
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	AwardAddressListAdapter.OnListItemClickListener onListItemClickListener = new AwardAddressListAdapter.OnListItemClickListener() {

		@Override
		public void onItemClick(View view, List<ReceiptAddress> data, int position) {
			// Makes the selection exclusive: tapping position 2 of 4 rows leaves the flags as 0,
			// 0, 1, 0.
			for (int i = 0; i < data.size(); i++) {
				if (i != position) {
					data.get(i).isSelected = 0;
				} else {
					data.get(i).isSelected = 1;
				}
			}
			listAdapter.notifyDataSetChanged();
			if (onAwardAddressWidgetListener != null) {
				onAwardAddressWidgetListener.onItemClick(data.get(position));
			}
			// The popup closes only after the listener has received the chosen address.
			popupFloatWindow.dismiss();
		}
	};

	public void setOnAwardAddressWidgetListener(OnAwardAddressWidgetListener onAwardAddressWidgetListener) {
		this.onAwardAddressWidgetListener = onAwardAddressWidgetListener;
	}

	public interface OnAwardAddressWidgetListener {
		void onBack();

		void onControlAddress();

		void onItemClick(ReceiptAddress address);
	}

}
