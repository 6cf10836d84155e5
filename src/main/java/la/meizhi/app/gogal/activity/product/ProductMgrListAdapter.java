/*
 * Backs the product management list: each row shows the title, an optional price, the first
 * picture and the stock, plus a management button for the owner. The button carries its
 * ProductInfo as a tag and sends clicks to this adapter's onClick. onClick turns the product's
 * state into a call on ProductMgrListener: state 1 leads to onSoldout and state 2 leads to onSale.
 */
package la.meizhi.app.gogal.activity.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.market.ProductViewHolder;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class ProductMgrListAdapter extends PagingBaseAdapter<ProductInfo> implements View.OnClickListener {
    private ProductMgrListener mProductMgrListener;
    private boolean mIsHost = false;

    public ProductMgrListAdapter(Context context,ProductMgrListener listener,boolean isHost){
        super(context);
        mProductMgrListener = listener;
        mIsHost = isHost;
    }

    @Override
    public long getItemId(int position) {
        // Unlike the grid adapters, this adapter uses the product id as the item id, not the
        // position.
        return mItems.get(position).productId;
    }

    @Override
    public ProductInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_product_mgr, null);
            holder = ProductViewHolder.create(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ProductViewHolder)convertView.getTag();
        }

        ProductInfo entity = getItem(position);
        holder.titleView.setText(entity.title);
        // A null or empty price hides the price view; otherwise the formatted price is shown.
        if(entity.price == null || entity.price.isEmpty()) {
            holder.priceView.setVisibility(View.GONE);
        }else{
            holder.priceView.setVisibility(View.VISIBLE);
            holder.priceView.setText(entity.getDisplayPrice());
        }
        if(entity.pictures != null && !entity.pictures.isEmpty()){
            ImageLoader.getInstance().displayImage(entity.pictures.get(0) + "?imageView2/1/w/300/h/300",
                    holder.coverView, DisplayImageUtils.getOptionForProductBgSmall());
        }
        // The stock value fills the product_stock format string.
        holder.mgrTxtStock.setText(mContext.getString(R.string.product_stock, entity.stock));
        // The button is shown only in owner mode and only for state 1 or 2. Other states hide it,
        // though the tag and listener are still set.
        if(holder.mgrButton != null && mIsHost) {
            if(entity.productState == 1) {
                holder.mgrButton.setVisibility(View.VISIBLE);
            }else if(entity.productState == 2) {
                holder.mgrButton.setVisibility(View.VISIBLE);
            }else{
                holder.mgrButton.setVisibility(View.GONE);
            }
            // The tag is reset on every bind, so a recycled button points at the current row's
            // product.
            holder.mgrButton.setTag(entity);
            holder.mgrButton.setOnClickListener(this);
        }else{
            holder.mgrButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A missing tag, no listener, or a state other than 1 or 2 makes the click do nothing.
        ProductInfo entity = (ProductInfo) v.getTag();
        if(entity != null && mProductMgrListener != null){
            if(entity.productState == 1) {
                mProductMgrListener.onSoldout(entity);
            }else if(entity.productState == 2) {
                mProductMgrListener.onSale(entity);
            }
        }
    }
}
