/*
 * Holds the child views of one product list item, looked up once by create from the item's root
 * view so that an adapter can reuse them instead of searching each time. An id missing from the
 * layout leaves its field null.
 */
package la.meizhi.app.gogal.activity.market;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

public class ProductViewHolder {
    public View rootView;
    public ImageView coverView;
    public TextView titleView;
    public TextView priceView;
    public View mgrButton;
    public TextView mgrTextView;
    public TextView mgrTxtStock;//库存



    public static ProductViewHolder create(View convertView) {
        ProductViewHolder holder = new ProductViewHolder();
        holder.rootView = convertView.findViewById(R.id.view_root);
        holder.coverView = (ImageView)convertView.findViewById(R.id.img_cover);
        holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
        holder.priceView = (TextView)convertView.findViewById(R.id.tv_price);
        holder.mgrButton = convertView.findViewById(R.id.btn_mgr_product);
        holder.mgrTextView = (TextView)convertView.findViewById(R.id.tv_mgr_product);
        holder.mgrTxtStock = (TextView)convertView.findViewById(R.id.tv_stock);
        return holder;
    }
}
