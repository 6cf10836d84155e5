/*
 * Binds a list of CouponInfo to RecyclerView cards showing the discount sum and a condition label.
 * A tap on a card's claim button is reported to a listener set by the caller. The list given to
 * the constructor is read directly for both the item count and binding.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CouponInfo;

public class PersonalCouponAdapter extends RecyclerView.Adapter<PersonalCouponAdapter.ViewHolder> {

    private Context mContext;
    private List<CouponInfo> couponInfos;
    private OnCouponListener mOnCouponListener;

    public PersonalCouponAdapter(Context context, List<CouponInfo> couponInfos) {
        mContext = context;
        this.couponInfos = couponInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the layout_width and layout_height set on the item
        // layout's root are not applied.
        View view = View.inflate(mContext, R.layout.item_guest_coupon, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final CouponInfo couponInfo = couponInfos.get(i);

        // The amount is the app_cny string followed by discountMoney, so discountMoney 20 shows
        // that prefix then 20.
        viewHolder.mCouponSum.setText(mContext.getString(R.string.app_cny) + couponInfo.discountMoney);
        //满减
        if (couponInfo.couponType.intValue() == 1) {
            // All three labels use reachMoney. With reachMoney 100, couponType 1 gives 满100减, 0
            // gives 立减100, and any other type gives 折扣100.
            viewHolder.mCouponFull.setText("满" + couponInfo.reachMoney + "减");
        } else  if (couponInfo.couponType.intValue() == 0){
            //立减
            viewHolder.mCouponFull.setText("立减" + couponInfo.reachMoney);
        } else {
            //折扣
            viewHolder.mCouponFull.setText("折扣" + couponInfo.reachMoney);
        }

        viewHolder.mCouponClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on claim are ignored.
                if (mOnCouponListener != null) {
                    mOnCouponListener.onClaim(couponInfo);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return couponInfos.size();
    }

    public void setOnCouponListener(OnCouponListener onCouponListener) {
        mOnCouponListener = onCouponListener;
    }

    public interface OnCouponListener {
        void onClaim(CouponInfo couponInfo);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mCouponSum;
        TextView mCouponFull;
        TextView mCouponClaim;
        public ViewHolder(View itemView) {
            super(itemView);

            mCouponSum = (TextView) itemView.findViewById(R.id.guest_coupon_sum);
            mCouponFull = (TextView) itemView.findViewById(R.id.guest_coupon_full);
            mCouponClaim = (TextView) itemView.findViewById(R.id.guest_coupon_claim);
        }
    }

}
