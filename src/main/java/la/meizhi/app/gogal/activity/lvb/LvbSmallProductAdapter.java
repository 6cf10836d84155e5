/*
 * Adapts a product list into a grid of dimmed cover images; tapping a cover passes its product to
 * the SmallProductListener. Items are copied into the adapter's own list at construction and
 * replaced wholesale by setData. Subclasses can change the row layout by overriding getItemLayout.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.utils.ValidateHelper;

public class LvbSmallProductAdapter extends BaseAdapter implements View.OnClickListener  {

    protected List<ProductInfo> mItems = new ArrayList<ProductInfo>();
    private Activity mActivity;
    private SmallProductListener listener;

    /**
     * A null items list leaves the adapter empty. Otherwise its contents are copied, so later
     * changes to the caller's list do not reach the grid until setData is called.
     */
    public LvbSmallProductAdapter(Activity context, List<ProductInfo> items, SmallProductListener listener) {
        mActivity = context;
        this.listener = listener;
        if (items != null) {
            this.mItems.clear();
            this.mItems.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public ProductInfo getItem(int i) {
        return mItems != null ? mItems.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ProductViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ProductViewHolder();
            view = LayoutInflater.from(mActivity).inflate(getItemLayout(), null);
            viewHolder.cover = (ImageView) view.findViewById(R.id.item_small_product_img);
            // Alpha 153 out of 255 draws each cover at about 60% opacity.
            viewHolder.cover.setAlpha(153);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) view.getTag();
        }

        ProductInfo product = getItem(i);
        // The image loads only when the first picture is a non-empty string; otherwise the cover
        // is cleared.
        if (ValidateHelper.isNotEmptyCollection(product.pictures) && product.pictures.get(0) != null && product.pictures.get(0).length() > 0) {
            ImageLoader.getInstance().displayImage(product.pictures.get(0) + "?imageView2/1/w/300/h/300", viewHolder.cover, DisplayImageUtils.getOptionForProductBg());
        } else {
            // Cancelling matters for recycled rows: a load still pending for the previous product
            // could otherwise put its picture on this product's cover.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.cover);
            viewHolder.cover.setImageDrawable(null);
        }

        // The tag carries the product, so onClick can find it without a position.
        viewHolder.cover.setTag(product);
        viewHolder.cover.setOnClickListener(this);
        return view;

    }
    //商品展示小窗口的样式.
    protected int getItemLayout() {
        return R.layout.item_lvb_small_product;
    }

    /**
     * A null list is ignored and the current items stay; any other list replaces them and
     * refreshes the grid.
     */
    public void setData(List<ProductInfo> list) {
        if (list != null) {
            mItems.clear();
            mItems.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the product stored in the cover's tag; with no listener set, the click does nothing.
     */
    @Override
    public void onClick(View view) {
        ProductInfo productInfo;
        productInfo = (ProductInfo) view.getTag();
        if(listener != null) {
            listener.SmallProductOnClick(productInfo);
        }
    }

    class ProductViewHolder {
        ImageView cover;
    }
}
