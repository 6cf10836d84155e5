/*
 * Feeds a horizontal list of related products plus one trailing poster cell to a RecyclerView. The
 * constructor appends a sentinel ProductInfo with productId -1 to the caller's own list, so that
 * list is shared and grows by one. Binding treats the last position as the poster, while clicks
 * tell the two apart by the sentinel's productId. Each bound item view carries its ProductInfo as
 * a tag, and onClick reads it back to call onItemClick or onRightClick on the registered listener.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;

public class ProductRelateAdapter extends RecyclerView.Adapter<ProductRelateAdapter.HolderView> implements View.OnClickListener {

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private List<ProductInfo> products;

    public ProductRelateAdapter(Context context, List<ProductInfo> products){
        this.mContext = context;
        this.products = products;
        ProductInfo benchData = new ProductInfo();
        benchData.productId = -1;//固定值用于标识那个为添加的footView
        // contains relies on ProductInfo.equals to spot a sentinel already appended to this same
        // list; the count is then products plus one, e.g. three products give four cells with the
        // poster at index 3.
        if(!products.contains(benchData)){//若未添加footView,则添加
            products.add(products.size(), benchData);
        }
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position, poster included, uses this one layout; onBindViewHolder only switches
        // which child views are visible.
        View view = View.inflate(mContext, R.layout.item_product_relate, null);
        HolderView holderView = new HolderView(view);
        return holderView;
    }

    @Override
    public void onBindViewHolder(HolderView holder, int position) {
        // The poster is found by position, not by productId, so this depends on the sentinel
        // staying last in the list.
        if(position!=products.size()-1){//不是footView位置则以默认形式呈现
            // Visibility is reset on both branches because a holder recycled from the poster cell
            // arrives with image and title hidden.
            holder.mRelateImage.setVisibility(View.VISIBLE);
            holder.mRelateTitle.setVisibility(View.VISIBLE);
            holder.mRelateRight.setVisibility(View.GONE);
            ProductInfo product = products.get(position);

            // Only the first picture is used. A non-empty pictures list takes precedence even when
            // its first entry is empty, so detailsImage is never tried in that case.
            ImageLoader.getInstance().cancelDisplayTask(holder.mRelateImage);
            // Cancelling the pending load and clearing the drawable keep a recycled holder from
            // showing the previous product's picture, or having it land late, when this product
            // has no usable image.
            holder.mRelateImage.setImageDrawable(null);
            if(product.pictures!=null && !product.pictures.isEmpty()){
                String picture = product.pictures.get(0);
                if(!"".equals(picture))
                    ImageLoader.getInstance().displayImage(picture+ "?imageView2/1/w/300/h/300", holder.mRelateImage, DisplayImageUtils.getOptionsForBanner());
            } else if(product.detailsImage!=null && !product.detailsImage.isEmpty()){
                String detailPic = product.detailsImage.get(0);
                if(!"".equals(detailPic))
                    ImageLoader.getInstance().displayImage(detailPic+ "?imageView2/1/w/300/h/300", holder.mRelateImage, DisplayImageUtils.getOptionsForBanner());
            }
            holder.mRelateTitle.setText(product.title);
        } else {//是footView位置则以海报形式呈现
            holder.mRelateImage.setVisibility(View.GONE);
            holder.mRelateTitle.setVisibility(View.GONE);
            holder.mRelateRight.setVisibility(View.VISIBLE);
        }
        // The adapter is the click listener for every row; the tag set next is how onClick knows
        // which product was tapped.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(products.get(position));

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView consults this only when stable ids are turned on; the poster cell yields
        // -1.
        return products.get(position).productId;
    }

    @Override
    public void onClick(View v) {
        ProductInfo relate = (ProductInfo) v.getTag();
        // A tag with productId -1 is the poster sentinel; with no listener set, taps on either
        // kind of cell are ignored.
        if(relate.productId!=-1){//普通商品回调
            if(onItemClickListener!=null)
                onItemClickListener.onItemClick(relate);
        } else {//footView回调
            if(onItemClickListener!=null)
                onItemClickListener.onRightClick();
        }
    }

    /****************************
     * ROOT VIEW HOLDER CLASS
     ***************************/
    class HolderView extends RecyclerView.ViewHolder{

        private ImageView mRelateImage;
        private TextView mRelateTitle;
        private ImageView mRelateRight;//footView海报

        public HolderView(View itemView) {
            super(itemView);
            mRelateImage = (ImageView) itemView.findViewById(R.id.relate_image);
            mRelateTitle = (TextView) itemView.findViewById(R.id.relate_title);
            mRelateRight = (ImageView) itemView.findViewById(R.id.relate_right);
        }
    }

    /****************************
     * ITEM CLICK LISTENER CALLBACK <br/>
     * 相关推荐商品点击回调
     ***************************/
    interface OnItemClickListener{
        /**
         * Receives the product stored in the tapped item view's tag.
         */
        public void onItemClick(ProductInfo productInfo);

        /**
         * Called for the trailing poster cell, which carries no product of its own.
         */
        public void onRightClick();
    }

    /**
     * Can be set after the adapter is attached, since onClick reads the field on each tap; a later
     * call replaces the earlier listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }
}
