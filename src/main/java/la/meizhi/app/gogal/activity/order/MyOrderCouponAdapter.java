/*
 * Binds coupon rows for choosing one coupon for an order, with the same name, date, amount and tag
 * binding as the plain coupon list but a check image in place of expiry styling. The choice is
 * held as chooseId plus its row position chooseIndex. refreshChoosed toggles it and redraws,
 * getView draws the checked image on the row whose id matches, and getChooseId reports the
 * position. Since a single id is stored, at most one row is checked at a time.
 */
package la.meizhi.app.gogal.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.ValidateHelper;

public class MyOrderCouponAdapter extends PagingBaseAdapter<CouponInfo> {
    private BaseActivity mContext;
    /**
     * chooseIndex is the list position of the chosen coupon, -1 when nothing is chosen or its row
     * was not found.
     */
    private int index, chooseIndex = -1;
    /**
     * Coupon id of the current choice; null means nothing is chosen.
     */
    private String chooseId = null;

    public MyOrderCouponAdapter(Context context, int index) {
        super(context);
        // Requires a BaseActivity context because of this cast.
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
            convertView = View.inflate(mContext, R.layout.listview_item_my_order_coupon, null);
            holder.activity = (TextView) convertView.findViewById(R.id.order_coupon_activity);
            holder.flag = (TextView) convertView.findViewById(R.id.order_coupon_flag);
            holder.time = (TextView) convertView.findViewById(R.id.order_coupon_time);
            holder.money = (TextView) convertView.findViewById(R.id.order_coupon_money);
            holder.tag = (TextView) convertView.findViewById(R.id.order_coupon_tag);
            holder.choose = (ImageView) convertView.findViewById(R.id.order_coupon_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Dates go through DateUtils.getMMdd and amounts are truncated to int, as in the plain
        // coupon list.
        CouponInfo info = getItem(position);
        String str_start_time = DateUtils.getMMdd(info.getStartTime());
        String str_end_time = DateUtils.getMMdd(info.getEndTime());
        holder.activity.setText(mContext.getString(R.string.coupon_sign_one) + info.getCouponName() + mContext.getString(R.string.coupon_sign_one));
        String flag = getFlag(info);
        holder.flag.setText(flag);
        holder.time.setText(mContext.getString(R.string.coupon_time) + str_start_time + mContext.getString(R.string.coupon_sign_two) + str_end_time);
        int discountMoney = (int)info.getDiscountMoney();
        int reachMoney = (int)info.getReachMoney();
        holder.money.setText(String.valueOf(discountMoney));
        if(info.getCouponType() == 0){
            holder.tag.setText(mContext.getString(R.string.coupon_tag_one));
        }else if(info.getCouponType() == 1){
            holder.tag.setText(String.format(mContext.getString(R.string.coupon_tag_two), reachMoney));
        }
        // chooseIndex is set when the choice changes and updated again here while the chosen row
        // is being bound, so it follows the row when the data or row order changes.
        if(chooseId != null && info.getCouponId().equals(chooseId)){
        	holder.choose.setImageResource(R.drawable.ic_xuanzhon);
        	chooseIndex = position;
        }else{
        	// Every non-matching row is reset to the unchecked image, so a recycled row never
        	// keeps an old check.
        	holder.choose.setImageResource(R.drawable.ic_weixuanzhon);
        }
        return convertView;
    }

    /**
     * Same scope text as the plain coupon list, except scope 2 appends coupon_flag_shop after each
     * user name: users X and Y give prefix, X, shop text, " , ", Y, shop text.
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
                        str = mContext.getString(R.string.coupon_flag_three) + info.getUsers().get(a).userName + mContext.getString(R.string.coupon_flag_shop);
                    }else{
                        str = str + " , " + info.getUsers().get(a).userName + mContext.getString(R.string.coupon_flag_shop);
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
        ImageView choose;
    }
    
    /**
     * Toggles the choice: passing the chosen id again clears it, and passing another id selects it
     * and scans the current rows for its position, leaving -1 if it is absent. A null id changes
     * nothing and does not redraw.
     */
    public void refreshChoosed(String couponId){
    	if(couponId != null){
    		// With "c1" chosen, calling with "c1" clears the choice and calling with "c2" switches
    		// to it.
    		if(chooseId != null && couponId.equals(chooseId)){
    			chooseId = null;
    			chooseIndex = -1;
    		}else{
    			// chooseIndex is set here from the current rows; getView updates it again when the
    			// newly chosen row is bound.
    			chooseId = couponId;
    			chooseIndex = -1;
    			for(int i = 0; i < getCount(); i++){
    				if(couponId.equals(getItem(i).getCouponId())){
    					chooseIndex = i;
    					break;
    				}
    			}
    		}
    		// Redraws all rows so the old check is removed and the new one drawn.
    		notifyDataSetChanged();
    	}
    }
    
    /**
     * Returns the position chooseIndex rather than the id; -1 when no coupon is chosen or the
     * chosen one was not found in the rows.
     */
    public int getChooseId(){
    	return chooseIndex;
    }
}
