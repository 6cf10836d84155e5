/*
 * A list adapter over GoodClassifyInfo items, each cell showing the item's icon and classify name.
 * It copies incoming lists into its own list, both in the constructor and in setData, which also
 * refreshes the view. Tapping a cell's image opens GoodsSearchActivity, passing the item's gcId as
 * the extra "Classify.key". Subclasses can supply a different row layout through getItemLayout.
 */
package la.meizhi.app.gogal.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.goods.GoodClassifyInfo;
import la.meizhi.app.utils.ValidateHelper;

/**
 * Product classify adapter
 */
public class ProductClassifyAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Initialized at declaration and only ever cleared and refilled, so the caller's list is
     * copied rather than kept.
     */
    protected List<GoodClassifyInfo> mItems = new ArrayList<GoodClassifyInfo>();

    public ProductClassifyAdapter(Activity context, List<GoodClassifyInfo> items) {
        mActivity = context;
        if (items != null) {
            mItems.clear();
            mItems.addAll(items);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public GoodClassifyInfo getItem(int position) {
        // Returns null on an empty list; getView only asks for positions below getCount, so it
        // never sees that null.
        return ValidateHelper.isNotEmptyCollection(mItems) ? mItems.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // The first inflate creates the holder and stores it as the view's tag, so recycled views
        // skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, getItemLayout(), null);
            holder.image = (ImageView) convertView.findViewById(R.id.product_classify_image);
            holder.title = (TextView) convertView.findViewById(R.id.product_classify_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodClassifyInfo info = getItem(position);
        String coverPic = info.getIcon();
        // A null or empty icon skips the image request and clears the view.
        if (coverPic != null && coverPic.length() > 0) {
            // A fixed suffix is appended to the icon URL before loading.
            ImageLoader.getInstance().displayImage(coverPic + "?imageView2/1/w/300/h/300", holder.image, DisplayImageUtils.getOptionForProductBgSmall());
        } else {
            // Cancelling stops a pending load started for an earlier row from landing on this
            // recycled view.
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageDrawable(null);
        }
        holder.title.setText(info.getClassifyName());
        // Reset on every bind because a recycled view now shows a different item; onClick reads it
        // back.
        holder.image.setTag(info);
        holder.image.setOnClickListener(this);
        return convertView;
    }

    /**
     * Overridable hook; the default is the horizontal-list item layout.
     */
    protected int getItemLayout() {
        return R.layout.item_product_classify_hlistview;
    }

    @Override
    public void onClick(View view) {
        GoodClassifyInfo info = (GoodClassifyInfo) view.getTag();
        Intent intent = new Intent(mActivity, GoodsSearchActivity.class);
        intent.putExtra("Classify.key", info.getGcId());
        mActivity.startActivity(intent);
    }

    /**
     * A null list is ignored and keeps the current items, while an empty list clears them.
     */
    public void setData(List<GoodClassifyInfo> list) {
        if (list != null) {
            mItems.clear();
            mItems.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        ImageView image;
        TextView title;
    }
}
