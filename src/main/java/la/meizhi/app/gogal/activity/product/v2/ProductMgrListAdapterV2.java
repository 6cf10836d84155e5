/*
 * Binds ProductInfo items into grid cells showing title, price, a sales or stock line and a
 * thumbnail. Cells are reused through a ViewHolder stored as the view's tag. The from value chosen
 * at construction picks the format of the sales line: 1 shows temSales with a fixed suffix, and
 * any other value shows sales together with stock.
 */
package la.meizhi.app.gogal.activity.product.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class ProductMgrListAdapterV2 extends PagingBaseAdapter<ProductInfo> {

    private Context context;
    /**
     * 0 when built with the one-argument constructor; only 1 changes the stock line.
     */
    private int from=0;

    public ProductMgrListAdapterV2(Context context) {
        super(context);
        this.context = context;
    }

    public ProductMgrListAdapterV2(Context context,int from) {
        super(context);
        this.context = context;
        this.from=from;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it change.
        return position;
    }

    @Override
    public ProductInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_starshop_gridview_item, null);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.text_item_title);
            viewHolder.price = (TextView) convertView.findViewById(R.id.text_item_price);
            viewHolder.stock = (TextView) convertView.findViewById(R.id.text_item_stock);
            viewHolder.image =(ImageView) convertView.findViewById(R.id.image_item);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(mItems.get(position).title);
        viewHolder.price.setText(mItems.get(position).getDisplayPrice());
        ProductInfo entity = mItems.get(position);
        int temSales = entity.temSales;
        // Mode 1: temSales 0 hides the line, otherwise 12 shows as "12" followed by the suffix.
        if (from == 1) {
            if (entity.temSales != 0) {
                viewHolder.stock.setText(String.valueOf(entity.temSales) + "人付款");
            } else {
                viewHolder.stock.setVisibility(View.GONE);
            }
        } else {
            // Other modes: temSales 3 and stock 10 give the sales string for 3, a slash and the
            // stock string for 10; zero or negative sales show the stock string alone.
            if (temSales > 0) {
                String text = mContext.getString(R.string.product_tem_sales, temSales) + "/" + mContext.getString(R.string.product_stock, entity.stock);
                viewHolder.stock.setText(text);
            } else {
                viewHolder.stock.setText(mContext.getString(R.string.product_stock, entity.stock));
            }
        }
        // Loads the first picture, so every product needs at least one, with a fixed query suffix
        // appended to its URL.
        ImageLoader.getInstance().displayImage(mItems.get(position).pictures.get(0) + "?imageView2/1/w/300/h/300", viewHolder.image,
                DisplayImageUtils.getOptionForProductBgSmall());
        return convertView;
    }


    class ViewHolder{
        public TextView title;
        public TextView price;
        public TextView stock;
        public ImageView image;
    }
}
