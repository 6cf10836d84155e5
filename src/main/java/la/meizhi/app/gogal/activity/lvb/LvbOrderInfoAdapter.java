/*
 * Binds each RecordDownNumInfo to a row showing the buyer's name, a verb, the product title and a
 * capped quantity. One adapter-wide mode, set through setDate, picks the verb for all rows at
 * once, and notifyDataSetChanged redraws them. Rows come from getItemLayout, so a subclass can
 * supply another layout that has the same four view ids.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.RecordDownNumInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class LvbOrderInfoAdapter extends PagingBaseAdapter<RecordDownNumInfo>{

	class LvbOrderInfoViewHolder { 
		// 用户昵称 
		TextView userName; 
		TextView tag;
		//商品名 
		TextView productName;
		TextView num;
	}
	
	/**
	 * Mode 1 picks the "sent" verb and mode 2 the "bought" verb. Any other value leaves the label
	 * unchanged, so a recycled row keeps its old text.
	 */
	private int tag = 1 ;
	private BaseActivity mActivity;
	public LvbOrderInfoAdapter(Context context) {
		super(context);
		// The context must be a BaseActivity, otherwise the constructor throws ClassCastException.
		mActivity = (BaseActivity) context;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LvbOrderInfoViewHolder h;
		if(convertView == null) {
			h = new LvbOrderInfoViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(getItemLayout(), null);
			h.userName = (TextView) convertView.findViewById(R.id.item_order_userName);
			h.tag = (TextView) convertView.findViewById(R.id.item_order_tag);
			h.productName = (TextView) convertView.findViewById(R.id.item_order_productName);
			h.num = (TextView) convertView.findViewById(R.id.item_order_num);
			convertView.setTag(h);
		} else {
			h = (LvbOrderInfoViewHolder) convertView.getTag();
		}
		RecordDownNumInfo info = getItem(position);
		h.userName.setText(info.buyUserName);
		if(tag == 1) {
			h.tag.setText("送出了");
		} else if (tag == 2) {
			h.tag.setText("购买了");
		}
		h.productName.setText(info.productTitle);
		// Caps the displayed count: 1500 shows "×999+", 999 shows "×999" and 3 shows "×3".
		h.num.setText("×" + (info.productNum > 999 ? "999+" : info.productNum));
		return convertView;
	}

	protected int getItemLayout() {
		return R.layout.listview_item_lvb_order_info;
	}
	
	/**
	 * Changes the mode for every row and triggers a redraw so visible rows pick up the new verb.
	 */
	public void setDate(int tag) {
		this.tag = tag;
		this.notifyDataSetChanged();
	}
}
