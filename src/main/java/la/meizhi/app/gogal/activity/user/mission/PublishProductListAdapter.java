/*
 * Backs the linked-products grid: each ProductInfo is drawn as a square thumbnail with its title
 * and price. When isDefault is true, one extra last cell shows an add icon instead. The caller's
 * list is kept by reference, so the caller changes it and calls notifyDataSetChanged to refresh.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.widget.RoundedImageView;
import la.meizhi.app.utils.DeviceUtils;

public class PublishProductListAdapter extends BaseAdapter {
    private Context context;
    private List<ProductInfo> infoList;
    private boolean isDefault;
    private int mWidth = 0;
    private LinearLayout.LayoutParams lp;

    public PublishProductListAdapter(Context context, List<ProductInfo> infoList, boolean isDefault) {
        this.context = context;
        this.infoList = infoList;
        this.isDefault = isDefault;

        // Usable width is the screen width minus 35dp, and each thumbnail is a third of it. On a
        // 1080px screen at density 3, 35dp is 105px, giving 975 and 325px squares.
        mWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 35.0F);
    }

    @Override
    public int getCount() {
        // isDefault 时多出一项作为添加入口
        return isDefault ? infoList.size() + 1 : infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_publish_product_list, null);
            holder.productPic = (RoundedImageView) view.findViewById(R.id.publish_product_item_pic);
            holder.productTitle = (TextView) view.findViewById(R.id.publish_product_item_title);
            holder.productPrice = (TextView) view.findViewById(R.id.publish_product_item_price);
            // Set only when a view is inflated; recycled views keep the size they were given then.
            lp = new LinearLayout.LayoutParams(mWidth / 3, mWidth / 3);
            holder.productPic.setLayoutParams(lp);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        if (position < infoList.size()) {
            ProductInfo info = infoList.get(position);
            // Only the first picture is shown. A non-empty URL gets a query asking for a 300 by
            // 300 image.
            String pic = info.pictures.get(0);
            if (!pic.isEmpty()) {
                ImageLoader.getInstance().displayImage(pic + "?imageView2/1/w/300/h/300",
                        holder.productPic,
                        DisplayImageUtils.getOptionsForBanner());
            } else {
                // Cancelling the pending load keeps a recycled view from later showing another
                // product's image.
                ImageLoader.getInstance().cancelDisplayTask(holder.productPic);
                holder.productPic.setImageDrawable(null);
            }
            // Made visible again because recycled views may come from the add cell, which hides
            // them.
            holder.productTitle.setVisibility(View.VISIBLE);
            holder.productPrice.setVisibility(View.VISIBLE);
            holder.productTitle.setText(info.title);
            holder.productPrice.setText(context.getString(R.string.app_cny) + info.price);
        } else {
            // INVISIBLE rather than GONE keeps the add cell the same height as the product cells.
            holder.productTitle.setVisibility(View.INVISIBLE);
            holder.productPrice.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_product_add,
                    holder.productPic, DisplayImageUtils.getOptionForProgram());
        }

        return view;
    }

    class ViewHolder {
        RoundedImageView productPic;
        TextView productTitle;
        TextView productPrice;
    }


}
