/*
 * List adapter for product rows in a paging list. Each row shows a MoshopInfo's cover image,
 * title, coupon amount, current price and struck-through old price. getView uses the view-holder
 * pattern: a new row is inflated once, its child views are cached in a HolderView stored as the
 * row's tag, and its cover is sized to a square of half the screen width. Recycled rows reuse the
 * cached holder. bindData then fills every field for the current position.
 */
package la.meizhi.app.gogal.activity.user.aide;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.MoshopInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.TextUtils;

public class MoshopHomeAdapter extends PagingBaseAdapter<MoshopInfo> {
    /**
     * Screen width read once at construction; a later change in screen width is not picked up by
     * this adapter.
     */
    private int width;

    public MoshopHomeAdapter(Context context) {
        super(context);
        width = DeviceUtils.getScreenWidth(mContext);
    }

    public MoshopHomeAdapter(Context context, List<MoshopInfo> items) {
        super(context, items);
        width = DeviceUtils.getScreenWidth(mContext);
    }
    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same product gets a different id when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if(convertView == null){
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_moshop_home_lsit, null, false);
            holderView.mMoshopItemCover = (ImageView) convertView.findViewById(R.id.moshop_item_cover);
            holderView.mMoshopItemTitle = (TextView) convertView.findViewById(R.id.moshop_item_title);
            holderView.mMoshopItemCouponcount = (TextView) convertView.findViewById(R.id.moshop_item_couponcount);
            holderView.mMoshopItemPrice = (TextView) convertView.findViewById(R.id.moshop_item_price);
            holderView.mMoshopItemOldprice = (TextView) convertView.findViewById(R.id.moshop_item_oldprice);
            ViewGroup.LayoutParams layoutParams = holderView.mMoshopItemCover.getLayoutParams();
            // For a screen 1080 px wide, the cover becomes 540 by 540. This is done only when a
            // row is inflated; recycled rows keep the size they already have.
            layoutParams.width = width/2;
            layoutParams.height = width/2;
            holderView.mMoshopItemCover.setLayoutParams(layoutParams);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        return bindData(holderView, convertView, position);
    }


    private View bindData(HolderView holderView, View convertView, final int position) {
        MoshopInfo moshopInfo = getItem(position);

        // Replaces the "75x75" size token in the image URL with "500x500" to request a larger
        // image; a URL without that token loads unchanged. The placeholder shows while loading and
        // the error drawable on failure.
        Glide.with(mContext)
                .load(moshopInfo.pic.replace("75x75", "500x500"))
                .apply(new RequestOptions()
                        .error(R.drawable.default_product)
                        .placeholder(R.drawable.default_product)
                )
                .into(holderView.mMoshopItemCover);

        holderView.mMoshopItemTitle         .setText(moshopInfo.title);
        // The label literal is followed by an extra " ", so two spaces come before the currency
        // string from app_cny and the amount.
        holderView.mMoshopItemCouponcount   .setText("优惠券 " + " " + mContext.getString(R.string.app_cny) +  moshopInfo.couponcount);
        holderView.mMoshopItemPrice         .setText(mContext.getString(R.string.app_cny) +  moshopInfo.price);
        holderView.mMoshopItemOldprice      .setText(mContext.getString(R.string.app_cny) +  moshopInfo.oldprice);
        // Strike-through is set on every bind, so recycled rows always keep it on the old price.
        TextUtils.setPaintFlags(holderView.mMoshopItemOldprice, Paint.STRIKE_THRU_TEXT_FLAG);

        return convertView;
    }

    class HolderView{
        private ImageView mMoshopItemCover;
        private TextView mMoshopItemTitle;
        private TextView mMoshopItemCouponcount;
        private TextView mMoshopItemPrice;
        private TextView mMoshopItemOldprice;
    }
}
