/*
 * Renders paged ProductInfo items as rows with a cover, title, price, struck-through market price,
 * sales and stock text, and a buy button. Each row reuses a ViewHolder kept in the view's tag.
 * Each bind resets the cover, visibility and click listener, so a recycled row does not keep
 * another product's image or action. The buy button opens OrderConfirmActivity only for products
 * with stock above zero.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.ValidateHelper;

public class MyCouponForProductAdapter extends PagingBaseAdapter<ProductInfo> {

    private BaseActivity mContext;

    /**
     * The context must be a BaseActivity, because it is cast here and later used to start the
     * order screen.
     */
    public MyCouponForProductAdapter(Context context) {
        super(context);
        mContext = (BaseActivity) context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listview_item_coupon_for_product, null);
            holder.title = (TextView) convertView.findViewById(R.id.coupon_product_title);
            holder.price = (TextView) convertView.findViewById(R.id.coupon_product_price);
            holder.markPrice = (TextView) convertView.findViewById(R.id.coupon_product_markPrice);
            holder.stock = (TextView) convertView.findViewById(R.id.coupon_product_stock);
            holder.cover = (ImageView) convertView.findViewById(R.id.coupon_product_cover);
            holder.buy=(ImageView)convertView.findViewById(R.id.coupon_product_buy);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProductInfo info = getItem(position);
        // Cancelling any pending load for this ImageView and clearing it keeps a recycled row from
        // showing, or later receiving, the previous product's cover.
        ImageLoader.getInstance().cancelDisplayTask(holder.cover);
        holder.cover.setImageDrawable(null);
        if (ValidateHelper.isNotEmptyCollection(info.pictures)) {

            // Only the first picture is used, with a query suffix that asks for a 300 by 300
            // image.
            String converPic = info.pictures.get(0);
            if(converPic != null && converPic.length() > 0) {
                ImageLoader.getInstance()
                        .displayImage(converPic + "?imageView2/1/w/300/h/300",
                                holder.cover, DisplayImageUtils.getOptionForProductBg());
            }

        }
        holder.title.setText(info.title);
        holder.price.setText(info.getDisplayPrice());
        holder.markPrice.setText(info.getDisplayMarketPrice());
        // A missing, empty or "0.00" market price hides the field.
        if (info.marketPrice == null
                || info.marketPrice.isEmpty()
                || info.marketPrice.equals("0.00")) {
            holder.markPrice.setVisibility(View.GONE);
        } else {
            holder.markPrice.setVisibility(View.VISIBLE);
        }
        // OR-ing the flag keeps the other paint flags, and setting it again on a recycled view
        // changes nothing.
        holder.markPrice.setPaintFlags(holder.markPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        String stock;
        // With no sales only the stock shows; otherwise both show, for example temSales 3 and
        // stock 10 give "已售:3/库存:10".
        if(info.temSales==0) {
            stock = "库存:" + info.stock;
        }else {
            stock = "已售:" + info.temSales + "/库存:" + info.stock;
        }
        holder.stock.setText(stock);
        //有库存时可立即购买
        if (info.stock > 0) {
            // info is final so the listener below can capture this row's product. The product and
            // its seller go to the order screen as extras.
            holder.buy.setImageResource(R.drawable.ic_buy_now);

            holder.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, OrderConfirmActivity.class);
                    intent.putExtra("intent.extra.product", info);
                    intent.putExtra("intent.extra.user", info.sellerInfo);
                    mContext.startActivity(intent);

                }
            });

        } else {
            holder.buy.setImageResource(R.drawable.ic_no_stock);
            // Clearing the listener keeps a recycled row from ordering the product it showed
            // before.
            holder.buy.setOnClickListener(null);
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView price;
        TextView markPrice;
        TextView stock;
        ImageView cover;
        ImageView buy;


    }
}
