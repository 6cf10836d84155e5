/*
 * Shows a horizontal row of product cards in a RecyclerView, each with a title and a cover image
 * taken from the product's first picture. The adapter keeps its own copy of the product list, and
 * updateData replaces that copy wholesale. Every item view uses the adapter itself as its click
 * listener and carries its product in the R.id.tag_data tag. That lets onClick report a statistics
 * event for the list type and then open the product's detail page.
 */
package la.meizhi.app.gogal.activity.visiting;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.utils.ActivityHelper;

public class ProductHListAdapter extends RecyclerView.Adapter<ProductViewHolder> implements View.OnClickListener {

    private int type;
    private List<ProductInfo> mProductList;
    private Activity mActivity;

    public ProductHListAdapter(Activity activity, int type, List<ProductInfo> products) {
        this.type = type;
        mActivity = activity;
        // Copies the products into a private list, so later changes to the caller's list do not
        // alter what is shown until updateData is called.
        mProductList = new ArrayList<>();
        mProductList.addAll(products);
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    /**
     * Replaces every item with the given products and redraws the whole row through
     * notifyDataSetChanged.
     */
    public void updateData(List<ProductInfo> products) {
        mProductList.clear();
        mProductList.addAll(products);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        ProductInfo product = mProductList.get(position);
        holder.nameView.setText(product.title);
        if (product.pictures != null && !product.pictures.isEmpty()) {
            // Only the first picture is used, with a fixed-size image suffix appended to its URL.
            ImageLoader.getInstance().displayImage(product.pictures.get(0) + "?imageView2/1/w/300/h/300", holder.coverView,
                    DisplayImageUtils.getOptionForProductBgSmall());
        } else {
            // No picture: cancel any pending load and show the empty-image state.
            ImageLoader.getInstance().displayImage(null, holder.coverView,
                    DisplayImageUtils.getOptionForProductBgSmall());
        }
        holder.itemView.setOnClickListener(this);
        // The product rides on the view's tag so the single shared listener knows which item was
        // tapped.
        holder.itemView.setTag(R.id.tag_data, product);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.listview_item_hproduct, null);
        return new ProductViewHolder(convertView);
    }

    @Override
    public void onClick(View v) {
        this.track();

        ProductInfo pi = (ProductInfo) v.getTag(R.id.tag_data);
        if (pi != null) {
            ActivityHelper.showProductDetailPage(mActivity, pi);
        }
    }

    // 按列表类型上报点击统计
    private void track(){
        // Only the two list types below report an event; any other type skips statistics, but the
        // click still opens the detail page.
        switch (type){
            case 10001:
                StatService.trackCustomEvent(mActivity, "a_main_product", "主界面关联商品");
                break;
            case 10004:
                StatService.trackCustomEvent(mActivity, "a_product_ref_video_product", "商品详情关联的商品");
                break;
            default:
                break;
        }

    }
}
