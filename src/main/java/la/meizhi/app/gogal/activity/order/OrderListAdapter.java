/*
 * Binds paged OrderInfo items to order rows showing the user's avatar and name, one ODProductView
 * per order detail, the item count, total, discount and status, and a set of action buttons.
 * isAlreadyBuy is fixed at construction and chooses between buyer and seller button rules, each
 * keyed on the order status. Each kind of button has one click listener shared by all rows. Every
 * bind tags the buttons with that row's OrderInfo, so a tap hands the current order to
 * OrderListListener even on recycled rows.
 */
package la.meizhi.app.gogal.activity.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ODProductInfo;
import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.ValidateHelper;

public class OrderListAdapter extends PagingBaseAdapter<OrderInfo> {

	private boolean isAlreadyBuy;

	private OrderListListener listener;

	private BaseActivity mContext;

	/**
	 * Shared by all rows; the order comes from the view tag set in getView, and taps are ignored
	 * when no listener was given.
	 */
	private View.OnClickListener operationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				OrderInfo oi = (OrderInfo) v.getTag();
				listener.onBtnClick(oi);
			}
		}
	};
	
	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				OrderInfo oi = (OrderInfo) v.getTag();
				listener.onCancelClick(oi);
			}
		}
	};
	
	private View.OnClickListener applyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				OrderInfo oi = (OrderInfo) v.getTag();
				listener.onApplyClick(oi);
			}
		}
	};

	/**
	 * The context must be a BaseActivity because it is cast here; it is kept for inflating rows
	 * and opening user pages.
	 */
	public OrderListAdapter(Context context, boolean isAlreadyBuy, OrderListListener listener) {
		super(context);
		this.mContext = (BaseActivity) context;
		this.isAlreadyBuy = isAlreadyBuy;
		this.listener = listener;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are order ids rather than positions.
		return mItems.get(position).orderId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its views in a ViewHolder stored as the row's
		// tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.listview_item_order, null);
			holder.header = (ImageView) convertView.findViewById(R.id.img_user_order);
			holder.name = (TextView) convertView.findViewById(R.id.name_user_order);
			holder.state = (TextView) convertView.findViewById(R.id.state_order);
			holder.prdNum = (TextView) convertView.findViewById(R.id.num_order);
			holder.total = (TextView) convertView.findViewById(R.id.total_order);
			holder.coupon = (TextView) convertView.findViewById(R.id.coupon_order);
			holder.product = (LinearLayout) convertView.findViewById(R.id.product_order);
			holder.operation = (Button) convertView.findViewById(R.id.btn_order);
			holder.btn = (LinearLayout) convertView.findViewById(R.id.btn_order_rl);
			holder.user_info = (RelativeLayout) convertView.findViewById(R.id.info_user_order);
			holder.apply = (Button) convertView.findViewById(R.id.btn_order_apply);
			holder.cancel = (Button) convertView.findViewById(R.id.btn_order_cancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderInfo order = getItem(position);
		String headUrl = order.userInfo.headPic;
		// A non-empty head URL gets a fixed image-processing query appended. Otherwise null is
		// still passed, so the recycled view is given a new request instead of keeping the
		// previous avatar.
		if (headUrl != null && !headUrl.isEmpty()) {
			ImageLoader.getInstance().displayImage(headUrl + "?imageView2/1/w/200/h/200", holder.header,
					DisplayImageUtils.getOptionsForHead());
		} else {
			ImageLoader.getInstance().displayImage(null, holder.header, DisplayImageUtils.getOptionsForHead());
		}
		// A fresh listener is set on each bind so that it captures this row's order.
		holder.user_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityHelper.showUser(mContext, order.userInfo);
			}
		});
		String name = order.userInfo.userName;
		if (name != null && !name.isEmpty()) {
			holder.name.setText(name);
		} else {
			holder.name.setText("");
		}
		int buyCount = 0;
		// Old product views are cleared first because a recycled row still holds the previous
		// order's products.
		holder.product.removeAllViews();
		if (ValidateHelper.isNotEmptyCollection(order.gogalOrderDetail)) {
			for (ODProductInfo productInfo : order.gogalOrderDetail) {
				ODProductView odpv = new ODProductView(mContext, productInfo);
				holder.product.addView(odpv);
				// For example, details with buyCount 2 and 1 produce the text "3件".
				buyCount += productInfo.buyCount;
			}
		}
		holder.prdNum.setText(buyCount + "件");
		String prdTotal = order.getTotal();
		if (ValidateHelper.isNotEmptyString(prdTotal)) {
			holder.total.setText(prdTotal);
		}
		holder.coupon.setText("已优惠:" + order.getCouponPrice());

		final int state = order.status;
		// Tags are reset on every bind because the shared listeners read them only at click time.
		holder.operation.setOnClickListener(operationListener);
		holder.operation.setTag(order);
		holder.cancel.setOnClickListener(cancelListener);
		holder.cancel.setTag(order);
		holder.apply.setOnClickListener(applyListener);
		holder.apply.setTag(order);

		holder.state.setText(order.getStateName());
		// In buyer mode, every case except the default sets the visibility of all four button
		// views, so a recycled row cannot keep buttons left over from another state.
		if (isAlreadyBuy) {
			switch (state) {
			case 0:
			case 1:
				holder.operation.setText(R.string.pay_now);
				holder.operation.setVisibility(View.VISIBLE);
				holder.cancel.setText(R.string.cancel_order);
				holder.cancel.setVisibility(View.VISIBLE);
				holder.btn.setVisibility(View.VISIBLE);
				holder.apply.setVisibility(View.GONE);
				break;
			case 2:
			case 5:
				// When clsd is 1 the whole button row is hidden, so no refund is offered.
				if(order.clsd==1){
					holder.apply.setVisibility(View.GONE);
					holder.btn.setVisibility(View.GONE);
				}else{
					holder.apply.setText(R.string.apply_refund);
					holder.apply.setVisibility(View.VISIBLE);
					holder.btn.setVisibility(View.VISIBLE);
				}
				holder.cancel.setVisibility(View.GONE);
				holder.operation.setVisibility(View.GONE);
				break;
			case 3:
				holder.operation.setText(R.string.confirm_in);
				holder.operation.setVisibility(View.VISIBLE);
				holder.apply.setText(R.string.apply_refund);
				holder.apply.setVisibility(View.VISIBLE);
				holder.btn.setVisibility(View.VISIBLE);
				holder.cancel.setVisibility(View.GONE);
				break;
			default:
				holder.operation.setVisibility(View.GONE);
				holder.btn.setVisibility(View.GONE);
				break;
			}
		} else {
			// In seller mode, only state -2, which offers both refund buttons, and non-agent state
			// 2 show any buttons.
			switch (state) {
			case -2:
				holder.cancel.setText(R.string.apply_refund_no);
				holder.cancel.setVisibility(View.VISIBLE);
				holder.apply.setText(R.string.refund);
				holder.apply.setVisibility(View.VISIBLE);
				holder.btn.setVisibility(View.VISIBLE);
				holder.operation.setVisibility(View.GONE);
				break;
			case 2:
				holder.operation.setText(R.string.post_goods);
				// A null isAgent is treated like an agent order, so the ship button stays hidden.
				if (order.isAgent != null && order.isAgent.intValue() == 0) {
					holder.operation.setVisibility(View.VISIBLE);
					holder.btn.setVisibility(View.VISIBLE);
					holder.cancel.setVisibility(View.GONE);
					holder.apply.setVisibility(View.GONE);
					break;
				}
				// agent orders fall through and hide the buttons
			default:
				holder.operation.setVisibility(View.GONE);
				holder.btn.setVisibility(View.GONE);
				break;
			}
		}
		return convertView;
	}

	/**
	 * Keeps the row's looked-up views so findViewById runs only once for each inflated row.
	 */
	static class ViewHolder {
		ImageView header;
		TextView name;
		TextView state;
		TextView prdNum;
		TextView total;
		TextView coupon;
		LinearLayout product;
		Button operation;
		LinearLayout btn;
		Button apply;
		Button cancel;
		RelativeLayout user_info;
	}
}
