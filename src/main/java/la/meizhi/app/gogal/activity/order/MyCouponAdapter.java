/*
 * Binds coupon rows for a paged list, showing name, applicable scope, validity dates, discount
 * amount and a condition tag. The index given at construction picks not-expired (1) or expired (2)
 * styling for every row, and in the expired list the detail arrow is always hidden. getView builds
 * the scope line through getFlag, which joins product titles or user names from the coupon.
 */
package la.meizhi.app.gogal.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.ValidateHelper;

public class MyCouponAdapter extends PagingBaseAdapter<CouponInfo> {
	private BaseActivity mContext;
	/**
	 * List mode fixed at construction; only the values 1 and 2 change the row colours and the
	 * expired label.
	 */
	private int index;


	public MyCouponAdapter(Context context,int index) {
		super(context);
		// The context is cast to BaseActivity, so the adapter must be created with an activity of
		// that type.
		mContext = (BaseActivity) context;
		this.index = index;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.listview_item_my_coupon, null);
			holder.activity = (TextView) convertView.findViewById(R.id.coupon_activity);
			holder.flag = (TextView) convertView.findViewById(R.id.coupon_flag);
			holder.time = (TextView) convertView.findViewById(R.id.coupon_time);
			holder.money = (TextView) convertView.findViewById(R.id.coupon_money);
			holder.tag = (TextView) convertView.findViewById(R.id.coupon_tag);
			holder.red_bg = (RelativeLayout) convertView.findViewById(R.id.coupon_money_bg);
			holder.more = (ImageView) convertView.findViewById(R.id.coupon_more);
			holder.past = (TextView) convertView.findViewById(R.id.coupon_past);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponInfo info = getItem(position);
		// Both dates are formatted with DateUtils.getMMdd and shown as time label, start,
		// separator, end.
		String str_start_time = DateUtils.getMMdd(info.getStartTime());
		String str_end_time = DateUtils.getMMdd(info.getEndTime());
		// The coupon name is wrapped on both sides by the same coupon_sign_one string.
		holder.activity.setText(mContext.getString(R.string.coupon_sign_one) + info.getCouponName() + mContext.getString(R.string.coupon_sign_one));
		String flag = getFlag(info);
		holder.flag.setText(flag);
		holder.time.setText(mContext.getString(R.string.coupon_time) + str_start_time + mContext.getString(R.string.coupon_sign_two) + str_end_time);
		// Amounts are cast to int, dropping any fraction: a discount of 9.9 shows as 9.
		int discountMoney = (int)info.getDiscountMoney();
		int reachMoney = (int)info.getReachMoney();
		holder.money.setText(String.valueOf(discountMoney));
		// Type 0 shows a fixed tag; type 1 fills the truncated threshold into the coupon_tag_two
		// template, e.g. a reach amount of 100.5 is formatted as 100.
		if(info.getCouponType() == 0){
			holder.tag.setText(mContext.getString(R.string.coupon_tag_one));
		}else if(info.getCouponType() == 1){
			holder.tag.setText(String.format(mContext.getString(R.string.coupon_tag_two), reachMoney));
		}
		if(index == 1){//未过期
			holder.activity.setTextColor(mContext.getResources().getColor(R.color.cff3c6f));
			holder.red_bg.setBackgroundResource(R.drawable.bg_coupon_red);
			holder.past.setVisibility(View.GONE);
		}else if(index == 2){//已经过期
			holder.activity.setTextColor(mContext.getResources().getColor(R.color.c898989));
			holder.red_bg.setBackgroundResource(R.drawable.bg_coupon_red_g);
			holder.past.setVisibility(View.VISIBLE);
		}
		// The arrow is hidden for coupons of scope 0 and for every row of the expired list.
		if(info.getUseObjType() == 0 || index == 2){
			holder.more.setVisibility(View.GONE);
		}else{
			holder.more.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Builds the scope text: scope 0 gives coupon_flag_one; scope 1 gives coupon_flag_two followed
	 * by product titles joined with " , "; scope 2 gives coupon_flag_three followed by user names
	 * joined the same way. Titles A and B give the prefix plus "A , B". When the list check fails
	 * or the scope is any other value, it returns "".
	 */
	public String getFlag(CouponInfo info){
		String str = "";
		if(info.getUseObjType() == 0){
			str = mContext.getString(R.string.coupon_flag_one); 
		}else if(info.getUseObjType() == 1){
			if(ValidateHelper.isNotEmptyCollection(info.getProducts())){
				for(int a =0 ;a < info.getProducts().size();a++){
					if(a == 0){
						str = mContext.getString(R.string.coupon_flag_two) + info.getProducts().get(a).title;
					}else{
						str = str + " , " + info.getProducts().get(a).title;
					}
					
				}
			}
		}else if(info.getUseObjType() == 2){
			if(ValidateHelper.isNotEmptyCollection(info.getUsers())){
				for(int a =0 ;a < info.getUsers().size();a++){
					if(a == 0){
						str = mContext.getString(R.string.coupon_flag_three) + info.getUsers().get(a).userName;
					}else{
						str = str + " , " + info.getUsers().get(a).userName;
					}
				}
			}
		}
		return str;
	}
	
	class ViewHolder {
		TextView activity;
		TextView flag;
		TextView time;
		TextView money;
		TextView tag;
		RelativeLayout red_bg;
		ImageView more;
        TextView past;
	}

	
	

	
}
