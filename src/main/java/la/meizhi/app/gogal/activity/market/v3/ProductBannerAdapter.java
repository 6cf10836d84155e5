/*
 * Shows a list of image URLs as the pages of a banner, each page an ImageView loaded through
 * Universal Image Loader with the big-product crop parameter appended. setData replaces the
 * contents but does not notify, so the caller must call notifyDataSetChanged afterwards.
 * instantiateItem inflates a fresh page each time, tags its image view with the URL and attaches
 * the shared click listener, and destroyItem removes the page again. Because getItemPosition
 * returns POSITION_NONE, the pager rebuilds every page after a notify. Loading events are
 * forwarded to an optional listener, and release drops both listeners and the data.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;

/**
 * 商品详情中的广告轮播合集
 */
public class ProductBannerAdapter extends PagerAdapter {

    private SparseArray<View> mViewList;
    private List<String> mDataList;
    /**
     * One listener serves all pages. It can tell pages apart only by the URL stored as the image
     * view's tag.
     */
    private View.OnClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * This is optional. Each load callback checks it at the moment the event fires.
     */
    private ImageLoadingListener mImageLoadingListener;
    /**
     * The first constructor uses the banner defaults from DisplayImageUtils, and the second takes
     * the options from the caller.
     */
    private DisplayImageOptions mImageOptions;

    public void setOnItemClickListener(View.OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setImageLoadingListener(ImageLoadingListener listener) {
        mImageLoadingListener = listener;
    }

    public ProductBannerAdapter(Context context, View.OnClickListener listener) {
        mOnItemClickListener = listener;
        mContext = context;
        mDataList = new ArrayList<>();
        mViewList = new SparseArray<>(10);
        mImageOptions = DisplayImageUtils.getOptionsForBanner();
    }

    public ProductBannerAdapter(Context context, View.OnClickListener listener, DisplayImageOptions imageOptions) {
        mOnItemClickListener = listener;
        mContext = context;
        mDataList = new ArrayList<>();
        mViewList = new SparseArray<>(10);
        mImageOptions = imageOptions;
    }

    /**
     * The URLs are copied into the adapter's own list, so later edits to the caller's list have no
     * effect. A null or empty argument leaves the adapter empty.
     */
    public void setData(List<String> data) {
        mDataList.clear();
        if (data != null && data.size() > 0) {
            mDataList.addAll(data);
        }
    }

    /**
     * Every call inflates a new page, and no view is reused. ViewHolder.create binds the holder to
     * the view's tag.
     */
    private View getView(int id) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_slider, null);
        ViewHolder holder = ViewHolder.create(convertView);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * 获取实际数据个数
     */
    public int getDataCount() {
        return mDataList.size();
    }

    /**
     * Returns null when there is no data. Otherwise the position must be within range, or get
     * throws.
     */
    public Object getItem(int position) {
        Object result = null;
        int dataCount = mDataList.size();

        if (dataCount > 0) {
            result = mDataList.get(position);
        }
        return result;
    }

    /**
     * Returns the position itself when the item is a String, and 0 otherwise. For example, with
     * three URLs, position 2 gives 2, while an empty list gives 0.
     */
    public int getItemId(int position) {
        int id = 0;
        Object obj = getItem(position);

        if (obj != null && obj instanceof String) {
            id=position;
        }
        return id;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = null;
        int dataCount = mDataList.size();

        // With no data, no page is created and null is returned.
        if (dataCount == 0) {
            return null;
        }
        convertView = getView(getItemId(position));
        ViewHolder holder = (ViewHolder) convertView.getTag();

        String entity = (String) getItem(position);
        // The image view starts empty and shows nothing until the loader delivers the bitmap.
        holder.picImageView.setImageBitmap(null);

        if (entity != null && entity instanceof String) {
            loadBannerPic(entity, holder);
        }
        if (mOnItemClickListener != null) {
            // The tag is set only when a listener exists, since the listener is its only reader.
            holder.picImageView.setTag(entity);
            holder.picImageView.setOnClickListener(mOnItemClickListener);
        }
        // The view must be added and returned, because isViewFromObject matches pages by identity
        // with this return value.
        container.addView(convertView);
        return convertView;
    }

    /**
     * A null or empty URL skips loading entirely. The wrapper listener reads mImageLoadingListener
     * on each event, so a listener set or cleared later, for example by release, applies to loads
     * that are still running.
     */
    private void loadBannerPic(String url, ViewHolder holder) {
        if (url != null && url.length() > 0) {
            ImageLoader.getInstance().displayImage(url + QiNiuConfig.PIC_PARAM_CROP_BIG_PRODUCT, holder.picImageView, mImageOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (mImageLoadingListener != null) {
                        mImageLoadingListener.onLoadingStarted(imageUri, view);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (mImageLoadingListener != null) {
                        mImageLoadingListener.onLoadingFailed(imageUri, view, failReason);
                    }
                }

                @Override
                public void onLoadingComplete(String url, View v, Bitmap bitmap) {
                    if (mImageLoadingListener != null) {
                        mImageLoadingListener.onLoadingComplete(url, v, bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (mImageLoadingListener != null) {
                        mImageLoadingListener.onLoadingCancelled(imageUri, view);
                    }
                }
            });
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // This undoes the addView in instantiateItem. object is the page view that method
        // returned.
        container.removeView(view);
    }

    /**
     * Pages that already exist keep the click listener they were given, and only pages created
     * later lose it. After the data is cleared, getCount is 0, and the pager drops its pages only
     * after a notify.
     */
    public void release() {
        mOnItemClickListener = null;
        mImageLoadingListener = null;
        mDataList.clear();
        mViewList.clear();
    }

    /**
     * Caches the page's image view. create also stores the holder as the view's tag.
     */
    public static class ViewHolder {

        public ImageView picImageView;

        public static ViewHolder create(View convertView) {
            ViewHolder holder = new ViewHolder();

            holder.picImageView = (ImageView) convertView.findViewById(R.id.img_pic);
            convertView.setTag(holder);
            return holder;
        }
    }
}
