/*
 * Read-only version of the pick-product grid: each cell shows a square picture, the title and the
 * price of one ProductInfo from the inherited mItems, with no selection state. Cells inflate one
 * layout and cache their views in ProductViewHolder through the view tag.
 */
package la.meizhi.app.gogal.activity.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DeviceUtils;

public class ProductGridAdapter extends PagingBaseAdapter<ProductInfo> {
    private int mWidth = 0;

    public ProductGridAdapter(Context context){
        super(context);
        // Gives two square columns with three 10 dp gaps. For example, a 720 px screen with 20 px
        // per gap gives (720 - 60) / 2 = 330 px.
        mWidth = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 10) * 3) / 2;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position and carries no product identity.
        return position;
    }

    @Override
    public ProductInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        // The square size is applied only on inflation; recycled cells keep it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_pick_product_widget, null);
           holder = ProductViewHolder.create(convertView);
           LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mWidth,mWidth);
           holder.picView.setLayoutParams(lp);
        }else{
            holder = (ProductViewHolder)convertView.getTag();
        }
        ProductInfo entity = getItem(position);
        holder.titleView.setText(entity.title);
        holder.priceView.setText(entity.getDisplayPrice());
        String pic = null;
        // Only the first picture is shown. With a null or empty list, the image view is cleared.
        if(entity.pictures != null && entity.pictures.size() > 0){
            pic = entity.pictures.get(0);
        }
        if(pic != null) {
            ImageLoader.getInstance().displayImage(pic + "?imageView2/1/w/300/h/300", holder.picView, DisplayImageUtils.getOptionForProductBgSmall());
        } else {
            // Cancelling any pending load keeps an earlier picture from landing on this recycled
            // view after it is cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.picView);
            holder.picView.setImageDrawable(null);
        }
        return convertView;
    }

    private static class ProductViewHolder {
        public View rootView;
        public ImageView picView;
        public TextView titleView;
        public TextView priceView;

        /**
         * Looks up the cell's views once and stores the holder as the view's tag, which getView
         * reads back for recycled cells.
         */
        public static ProductViewHolder create(View convertView){
            ProductViewHolder holder = new ProductViewHolder();
            holder.rootView = convertView.findViewById(R.id.view_product);
            holder.picView = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
            return holder;
        }
    }

}
