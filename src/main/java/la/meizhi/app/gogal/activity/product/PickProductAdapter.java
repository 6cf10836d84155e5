/*
 * Backs a two-column product grid where the user toggles products on and off by product id. The
 * selection lives in mCheckedList: the constructor seeds it and changeChecked changes it. getView
 * reads the selection to paint the checked background, and getCheckedProducts filters the loaded
 * items against it. The items and mContext come from PagingBaseAdapter, whose paging fills mItems.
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

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DeviceUtils;

public class PickProductAdapter extends PagingBaseAdapter<ProductInfo>{
    /**
     * Holds the selected product ids in the order they were toggled, not in grid order.
     */
    private List<Integer> mCheckedList = new ArrayList<>();
    private int mWidth = 0;

    public PickProductAdapter(Context context,List<Integer> currentCheckedList) {
        super(context);
        if(currentCheckedList != null){
            mCheckedList.addAll(currentCheckedList);
        }
        // Two square columns with three 10 dp gaps. For example, on a 1080 px screen where
        // dip2px(10) returns 30, the width is (1080 - 90) / 2 = 495 px.
        mWidth = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 10) * 3) / 2;
    }

    /**
     * Toggles an id: it is added if absent and removed if present, so this method never adds a
     * duplicate.
     */
    public void changeChecked(int productId){
        if(!mCheckedList.contains(productId)) {
            mCheckedList.add(productId);
        }else{
            // Boxing is needed here because remove(int) would delete by index rather than by
            // value.
            mCheckedList.remove(Integer.valueOf(productId));
        }
    }

    public boolean hasChecked(int productId){
        return  mCheckedList.contains(productId);
    }

    /**
     * Counts the stored ids, including any copied from the constructor that match no loaded item.
     */
    public int getCheckedCount(){
        return mCheckedList.size();
    }

    /**
     * The result follows the order of mItems and holds only loaded products whose id is selected.
     */
    public ArrayList<ProductInfo> getCheckedProducts(){
        ArrayList<ProductInfo> tempList = new ArrayList<>();
        for(ProductInfo entity: mItems){
            if(mCheckedList.contains(entity.productId)){
                tempList.add(entity);
            }
        }
        return tempList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ProductInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PickProductViewHolder holder;
        // The square size is set only when a cell is inflated; recycled cells keep the size they
        // already have.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_pick_product, null);
           holder = PickProductViewHolder.create(convertView);
           LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mWidth,mWidth);
           holder.picView.setLayoutParams(lp);
        }else{
            holder = (PickProductViewHolder)convertView.getTag();
        }
        ProductInfo entity = getItem(position);
        holder.titleView.setText(entity.title);
        holder.priceView.setText(entity.getDisplayPrice());
        String pic = null;
        if(entity.pictures != null && entity.pictures.size() > 0){
            pic = entity.pictures.get(0);
        }
        if(pic != null) {
            ImageLoader.getInstance().displayImage(pic + "?imageView2/1/w/300/h/300", holder.picView, DisplayImageUtils.getOptionForProductBgSmall());
        }else{
            // Cancelling first stops an earlier load for this recycled view from filling it after
            // it has been cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.picView);
            holder.picView.setImageDrawable(null);
        }
        if(mCheckedList.contains(entity.productId)) {
        	holder.rootView.setBackgroundResource(R.drawable.bg_product_checked);
        }else{
        	// Resource 0 clears the background, so a recycled cell does not keep a previous
        	// checked look.
        	holder.rootView.setBackgroundResource(0);
        }
        // The agent badge shows only when agentPid is positive.
        if(entity.agentPid <= 0){
            holder.picAgent.setVisibility(View.GONE);
        }else{
            holder.picAgent.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private static class PickProductViewHolder {
        public View rootView;
    	public ImageView picView;
        public ImageView picAgent;
        public TextView titleView;
        public TextView priceView;

        public static PickProductViewHolder create(View convertView){
            PickProductViewHolder holder = new PickProductViewHolder();
            holder.rootView = convertView.findViewById(R.id.view_product);
            holder.picView = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.picAgent = (ImageView) convertView.findViewById(R.id.iv_agent);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
            return holder;
        }
    }

}
