/*
 * Renders each coupon of a paged list as one row showing its amount, its validity range and the
 * condition for using it. The constructors pass the context and an optional list to
 * PagingBaseAdapter. getView reuses row views through a Holder kept in the view tag, then fills
 * the three text fields from the CouponInfo at that position.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;

public class ProductCouponAdapter extends PagingBaseAdapter<CouponInfo> {

	public ProductCouponAdapter(Context context) {
		super(context);
	}

	public ProductCouponAdapter(Context context, List<CouponInfo> datas) {
		super(context, datas);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so an item's id changes if items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The layout is inflated and its three TextViews looked up only for a new row; a recycled
		// row already carries its Holder in the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_coupon, null, false);

			holder.mItemCouponPrice = (TextView) convertView.findViewById(R.id.item_coupon_price);
			holder.mItemCouponClaim = (TextView) convertView.findViewById(R.id.item_coupon_claim);
			holder.mItemCouponValidity = (TextView) convertView.findViewById(R.id.item_coupon_validity);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CouponInfo couponInfo = getItem(position);

		// The amount is the currency string followed by discountMoney in its own string form, not
		// the int-cast value computed below.
		holder.mItemCouponPrice.setText(mContext.getString(R.string.app_cny) + couponInfo.discountMoney);

		String start = DateUtils.getMMdd(couponInfo.getStartTime());
		String end = DateUtils.getMMdd(couponInfo.getEndTime());

		// The text reads as the coupon_time label, the start date as MM-dd, the coupon_sign_two
		// separator, then the end date.
		holder.mItemCouponValidity.setText(mContext.getString(R.string.coupon_time)
				+ start + mContext.getString(R.string.coupon_sign_two) + end);

		int disCount = (int) couponInfo.getDiscountMoney();
		// The (int) cast drops any fractional part, so a threshold of 99.9 shows as 99 in the type
		// 1 text.
		int reach = (int) couponInfo.getReachMoney();
		// Only types 0 and 1 set the claim text. For any other type the claim text is cleared.
		if (couponInfo.getCouponType() == 0) {
			holder.mItemCouponClaim.setText(mContext.getString(R.string.coupon_tag_one));
		} else if (couponInfo.getCouponType() == 1) {
			holder.mItemCouponClaim.setText(String.format(mContext.getString(R.string.coupon_tag_two), String.valueOf(reach)));
		} else {
			// A recycled row still holds the claim text of its previous coupon, and this clears
			// it.
			holder.mItemCouponClaim.setText("");
		}

		return convertView;
	}

	/**
	 * Caches the row's three TextViews so getView skips findViewById on reused rows.
	 */
	class Holder {
		TextView mItemCouponPrice, mItemCouponClaim, mItemCouponValidity;
	}
}
