/*
 * Binds each seller group of a confirmed order to a list row showing the seller avatar, VIP badge,
 * product views, postage, a buyer-remark field, a coupon label and the price after the coupon.
 * getView fills a recycled Holder and records each row's coupon saving in a map keyed by position.
 * It then re-adds those savings into favorableNum, which callers read through getFavorableNum once
 * rows have been bound. couponInfoList must be filled before binding, or no coupon can change a
 * row. Touches switch whether the remark field can take focus, the focus listener reports the
 * remark text through OnOrderDetailsListener, and tapping the coupon label asks that listener to
 * pick a coupon for the row.
 */
package la.meizhi.app.gogal.activity.user.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.order.ODProductView;
import la.meizhi.app.gogal.entity.ConfirmOrder;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.entity.OrderDetail;
import la.meizhi.app.gogal.entity.ProductIdList;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.ValidateHelper;

/**
 * Acts as its own touch listener so that rows and remark fields can switch the remark field's
 * focusability.
 */
public class OrderDetailsV13Adapter extends BaseAdapter implements View.OnTouchListener {
    private Context context;
    private ConfirmOrder confirmOrder;
    /**
     * Sum of the latest coupon saving of each bound row, recomputed on every bind.
     */
    public double favorableNum;//优惠金额
    /**
     * Coupon saving per row position; an entry stays until that position is bound again, so the
     * sum covers every position bound so far.
     */
    private Map<Integer, Double> rowFavorable = new HashMap<Integer, Double>();
    /**
     * A row's userCouponId is matched against getCouponId in this list; if two entries share an
     * id, the later one decides the row.
     */
    public List<CouponInfo> couponInfoList = new ArrayList<CouponInfo>();

    private OnOrderDetailsListener onOrderDetailsListener;   //优惠券监听事件

    public OrderDetailsV13Adapter(Context context, ConfirmOrder confirmOrder) {
        this.context = context;
        this.confirmOrder = confirmOrder;
    }

    @Override
    public int getCount() {
        // One row per OrderDetail, so confirmOrder.orderDetail must be non-null before the list
        // asks for a count.
        return confirmOrder.orderDetail.size();
    }

    @Override
    public Object getItem(int i) {
        return confirmOrder.orderDetail.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_v13_order_details, null);
            holder.mUserPic = (CircleImageView) convertView.findViewById(R.id.v13_user_pic);
            holder.mUserVip = (ImageView) convertView.findViewById(R.id.v13_user_vip);
            holder.mUserName = (TextView) convertView.findViewById(R.id.v13_user_name);
            holder.mProductArea = (LinearLayout) convertView.findViewById(R.id.v13_product_layout);
            holder.mProductPost = (TextView) convertView.findViewById(R.id.v13_product_post);
            holder.mProductMessage = (EditText) convertView.findViewById(R.id.v13_product_message);
            holder.mProductCoupon = (TextView) convertView.findViewById(R.id.v13_product_coupon);
            holder.mProductNum = (TextView) convertView.findViewById(R.id.v13_product_num);
            holder.mProductPrice = (TextView) convertView.findViewById(R.id.v13_product_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The listener is set on each bind for both the row root and the remark field; onTouch
        // tells the two apart by whether the view is an EditText.
        convertView.setOnTouchListener(this);
        holder.mProductMessage.setOnTouchListener(this);

        final OrderDetail orderDetail = confirmOrder.orderDetail.get(position);
        if (orderDetail.headPic != null) {
            String url = orderDetail.headPic;
            // Appends a resize query with width and height 200 to the avatar URL; a null headPic
            // still goes through the loader with a null URL, so the recycled image is replaced.
            ImageLoader.getInstance().displayImage(url + "?imageView2/1/w/200/h/200", holder.mUserPic, DisplayImageUtils.getOptionsForBanner());
        } else {
            ImageLoader.getInstance().displayImage(null, holder.mUserPic, DisplayImageUtils.getOptionsForBanner());
        }
        holder.mUserName.setText(orderDetail.sellerName);

        // The badge appears only when vip is 1: vipFrom 0 gives the red icon, 1 the blue one, and
        // any other value leaves the badge visible but empty.
        if (orderDetail.vip == 1) {
            holder.mUserVip.setVisibility(View.VISIBLE);
            if (orderDetail.vipFrom == 0) {
                holder.mUserVip.setImageResource(R.drawable.ic_v_small_red);
            } else if (orderDetail.vipFrom == 1) {
                holder.mUserVip.setImageResource(R.drawable.ic_v_small_blue);
            } else {
                holder.mUserVip.setImageDrawable(null);
            }
        } else {
            holder.mUserVip.setVisibility(View.GONE);
        }

        // The product area is cleared and rebuilt with one ODProductView per productIdList entry.
        if (ValidateHelper.isNotEmptyCollection(orderDetail.productIdList)) {
            holder.mProductArea.removeAllViews();
            for (ProductIdList productIdList : orderDetail.productIdList) {
                ODProductView odpv = new ODProductView(context, productIdList);
                holder.mProductArea.addView(odpv);
            }
        }
        // Only an exact 0.0 postage shows the no_post text; otherwise the raw double is shown, so
        // 8 prints as "8.0".
        if (orderDetail.postage == 0.0) {
            holder.mProductPost.setText(context.getString(R.string.no_post));
        } else {
            holder.mProductPost.setText(String.valueOf(orderDetail.postage));
        }
        // A null remark is written as empty text so that a recycled row does not keep another
        // order's remark.
        if (orderDetail.buyerRemark != null) {
            holder.mProductMessage.setText(orderDetail.buyerRemark);
        } else {
            holder.mProductMessage.setText("");
        }

        final Holder finalHolder = holder;
        holder.mProductMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Reports only when the field has become unfocusable, which happens after a touch
                // on the row that takes focus away from it; gaining focus while focusable reports
                // nothing.
                if (!finalHolder.mProductMessage.isFocusable() && onOrderDetailsListener != null) {
                    onOrderDetailsListener.onMessage(position, finalHolder.mProductMessage.getText().toString());
                }
            }
        });

        // Only a coupon whose id matches one in couponInfoList changes the label and price. With
        // no match, both show the no-coupon values.
        rowFavorable.put(position, 0.0);
        // A null or empty userCouponId takes the no-coupon branch.
        if (orderDetail.userCouponId != null && !orderDetail.userCouponId.equals("")) {
            holder.mProductCoupon.setText(context.getString(R.string.choose));
            holder.mProductPrice.setText(context.getString(R.string.app_cny) + String.valueOf(orderDetail.sumPrice));
            for (int i = 0; i < couponInfoList.size(); i++) {
                if (couponInfoList.get(i).getCouponId().equals(orderDetail.userCouponId)) {

                    CouponInfo info = couponInfoList.get(i);
                    // The casts drop fractions for the label only, so a discount of 9.9 shows as 9
                    // while the price still subtracts 9.9.
                    int discountMoney = (int) info.getDiscountMoney();
                    int reachMoney = (int) info.getReachMoney();
                    // Coupon types other than 0 or 1 keep the choose label but still reduce the
                    // price.
                    if (info.getCouponType() == 0) {
                        holder.mProductCoupon.setText("立减" + String.valueOf(discountMoney));
                    } else if (info.getCouponType() == 1) {
                        holder.mProductCoupon.setText("满" + String.valueOf(reachMoney) + "减" + String.valueOf(discountMoney));
                    }
                    // The saving is capped at the row total: sumPrice 30 with discount 50 records
                    // 30 and shows 0.
                    if (info.getDiscountMoney() >= orderDetail.sumPrice) {
                        rowFavorable.put(position, orderDetail.sumPrice);
                        holder.mProductPrice.setText(context.getString(R.string.app_cny) + "0");
                    } else {
                        rowFavorable.put(position, info.getDiscountMoney());
                        // sumPrice 100 with discount 20 records 20 and shows 80.00 through
                        // genScore.
                        holder.mProductPrice.setText(context.getString(R.string.app_cny) + genScore(orderDetail.sumPrice - info.getDiscountMoney()));
                    }
                }
            }
        } else {
            holder.mProductCoupon.setText(context.getString(R.string.choose));
            holder.mProductPrice.setText(context.getString(R.string.app_cny) + String.valueOf(orderDetail.sumPrice));
        }
        // Rebuilt from the map on every bind, so the total reflects only rows bound so far and
        // their most recent coupons.
        favorableNum = 0;
        for (double saving : rowFavorable.values()) {
            favorableNum = favorableNum + saving;
        }

        holder.mProductCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOrderDetailsListener != null) {
                    // Passes a null coupon; the listener is expected to choose one, fill
                    // couponInfoList and userCouponId, and rebind.
                    onOrderDetailsListener.onBindCoupon(position, null);
                }
            }
        });
        // The product count is shown with the 件 suffix.
        holder.mProductNum.setText(String.valueOf(orderDetail.sumProductNum) + "件");

        return convertView;
    }

    public double getFavorableNum() {
        return favorableNum;
    }

    /**
     * Formats with at least one integer digit and exactly two decimals: 0.5 becomes "0.50" and
     * 1234.5 becomes "1234.50".
     */
    public String genScore(double score) {
        DecimalFormat your = new DecimalFormat("##0.00");
        return your.format(score);
    }


    /**
     * Caches one row's child views so that getView can skip findViewById on recycled rows.
     */
    class Holder {
        CircleImageView mUserPic;
        TextView mUserName;
        ImageView mUserVip;
        LinearLayout mProductArea;
        TextView mProductPost;
        EditText mProductMessage;
        TextView mProductCoupon;
        TextView mProductNum;
        TextView mProductPrice;

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touching the remark field makes it focusable so it can be edited.
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
        } else {
            // Any other registered view is a row root whose tag is a Holder; touching it makes
            // that row's remark unfocusable, which ends editing and fires the focus listener.
            Holder holder = (Holder) view.getTag();
            holder.mProductMessage.setFocusable(false);
            holder.mProductMessage.setFocusableInTouchMode(false);
        }
        // Returns false so the touch still goes on to normal handling, such as text editing and
        // clicks.
        return false;
    }

    public void setOnOrderDetailsListener(OnOrderDetailsListener onOrderDetailsListener) {
        this.onOrderDetailsListener = onOrderDetailsListener;
    }
}
