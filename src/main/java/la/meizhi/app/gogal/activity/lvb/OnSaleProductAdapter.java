/*
 * Binds ProductInfo items from the paging adapter into grid cells of title, price and first
 * picture. Cells are reused through a ViewHolder kept in each cell's tag.
 */
package la.meizhi.app.gogal.activity.lvb;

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
import la.meizhi.app.utils.ValidateHelper;

/**
 * The host's products on sale that the program does not show yet, page by page; a tap adds one to
 * the live.
 */
public class OnSaleProductAdapter extends PagingBaseAdapter<ProductInfo> {

    public OnSaleProductAdapter(Context context) {
        super(context);
    }

    /**
     * The id follows the product rather than the position, so it stays the same when rows shift;
     * position must be in range for getItem.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).productId;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the layout's root layout params are not applied.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_gride_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.text_item_title);
            holder.price = (TextView) view.findViewById(R.id.text_item_price);
            holder.image = (ImageView) view.findViewById(R.id.image_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ProductInfo product = getItem(position);
        holder.title.setText(product.title);
        holder.price.setText(product.getDisplayPrice());
        // Only the first picture is shown, with a fixed resize query added to its URL; with no
        // pictures a null URL is still displayed, so a reused cell drops the previous product's
        // image.
        if (ValidateHelper.isNotEmptyCollection(product.pictures))
            ImageLoader.getInstance().displayImage(product.pictures.get(0) + "?imageView2/1/w/300/h/300", holder.image,
                    DisplayImageUtils.getOptionForProductBgSmall());
        else
            ImageLoader.getInstance().displayImage(null, holder.image, DisplayImageUtils.getOptionForProductBgSmall());
        return view;
    }

    static class ViewHolder {
        TextView title;
        TextView price;
        ImageView image;
    }
}
