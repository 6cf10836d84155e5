/*
 * Pager adapter for live trailer banners that inflates a fresh item view per page. Each view is
 * filled with an image loaded by Glide, a date and time derived from showTime, a title, a subtitle
 * and up to three label/value pairs. When looping is on and there is more than one banner,
 * getCount reports Integer.MAX_VALUE and pages map onto the data by position modulo the count.
 * getDataCount exposes that count so a dot bar can use it. setData does not notify the pager
 * itself. getItemPosition returns POSITION_NONE, so a notifyDataSetChanged call after setData
 * rebuilds every page.
 */
package la.meizhi.app.ui.widget.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.ui.widget.RoundedImageView;
import la.meizhi.app.utils.ValidateHelper;

/**
 * @describe 轮播适配器
 */
public class LiveTrailerSliderAdapter extends PagerAdapter {

    /**
     * Context used to inflate item layouts and to start Glide loads.
     */
    private Context mContext;
    /**
     * The adapter's own list; setData copies elements into it rather than keeping the caller's
     * list.
     */
    private List<BannerObjInfo> mDataList;

    /**
     * Attached to each page's image, whose tag holds that page's banner so the listener can read
     * it with getTag.
     */
    private View.OnClickListener mOnItemClickListener;
    private SparseArray<View> mViewList;

    /**
     * Looping is on unless the three-argument constructor turns it off.
     */
    private boolean isReyclicable = true;
    public LiveTrailerSliderAdapter(Context context, View.OnClickListener listener) {
        this.mOnItemClickListener = listener;
        this.mContext = context;
        mDataList = new ArrayList<>();
        mViewList = new SparseArray<>(10);
    }

    public LiveTrailerSliderAdapter(Context context, View.OnClickListener listener, boolean isReyclicable) {
        this.mOnItemClickListener = listener;
        this.mContext = context;
        mDataList = new ArrayList<>();
        mViewList = new SparseArray<>(10);
        this.isReyclicable = isReyclicable;
    }

    /**
     * Affects only pages created after the call, because listeners are attached in
     * instantiateItem.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 设置轮播数据源
     *
     * @param data
     */
    public void setData(List<BannerObjInfo> data) {
        // Cleared first, so a null or empty argument leaves the adapter with no data.
        this.mDataList.clear();
        if (data != null && data.size() > 0) {
            this.mDataList.addAll(data);
        }
    }

    /**
     * Inflates a new item layout with no parent on every call and stores a ViewHolder as its tag.
     */
    private View getView(int id) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_slider_live_trailer, null);

        LiveTrailerSliderAdapter.ViewHolder holder = ViewHolder.create(convertView);
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Number of real banners, unlike getCount, which may be Integer.MAX_VALUE when looping.
     */
    public int getDataCount() {
        return mDataList.size();
    }

    public Object getItem(int position) {
        int dataCount = mDataList.size();
        // Maps a pager position onto the data: with 3 banners, position 7 gives 7 % 3 = 1, the
        // second banner; returns null when there is no data.
        return dataCount > 0 ? mDataList.get(position % dataCount) : null;
    }

    public int getItemId(int position) {
        Object obj = getItem(position);
        // Returns the mapped banner's bannerObjId as an int, or 0 when there is no data.
        return obj != null && obj instanceof BannerObjInfo ? (int) ((BannerObjInfo) obj).bannerObjId : 0;
    }

    @Override
    public int getCount() {
        if (isReyclicable) {
            // Example: 0 banners gives 0, 1 banner gives 1 with no looping, and 5 banners give
            // Integer.MAX_VALUE while looping or 5 otherwise.
            return mDataList.size() > 1 ? Integer.MAX_VALUE : mDataList.size();
        } else {
            return mDataList.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the item view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager treat every page as gone on notifyDataSetChanged, so all pages are
        // rebuilt from the current data.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int dataCount = mDataList.size();

        // With no data, no view is created and null is returned without touching the container.
        View convertView = dataCount == 0 ? null : getView(getItemId(position));

        if (convertView != null && dataCount > 0) {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            Object entity = getItem(position);

            if (entity != null && entity instanceof BannerObjInfo) {
                BannerObjInfo info = (BannerObjInfo)entity;
                // default_banner is shown while the picture loads and if the load fails.
                Glide.with(mContext).load(info.pictures).apply(new RequestOptions().error(R.drawable.default_banner).placeholder(R.drawable.default_banner)).into(holder.img_bg);

                // showTime is in seconds; multiplying by 1000L gives milliseconds in long
                // arithmetic, e.g. 1,000,000 s becomes 1,000,000,000 ms.
                long showtime = info.showTime * 1000L;
                // Both formatters use the default locale and time zone, producing text such as
                // "03/07" and "21:05".
                SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd");  //yyyy-MM-dd" 可以自定义格式。
                SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");  //yyyy-MM-dd" 可以自定义格式。

                holder.tv_slider_date.setText(formatDate.format(new Date(showtime)));
                holder.tv_slider_time.setText(formatTime.format(new Date(showtime)));
                holder.tv_slider_title.setText(info.title);
                // A null or empty subtitle is shown as empty text.
                if (TextUtils.isEmpty(info.deputyTitle)) {
                    holder.tv_slider_deputyTitle.setText("");
                } else {
                    holder.tv_slider_deputyTitle.setText(info.deputyTitle);
                }

                if (ValidateHelper.isNotEmptyCollection(info.introduceOList)) {
                    // Fills one, two or three rows depending on the list size and sets unused rows
                    // to empty text; entries after the third are not shown.
                    if (info.introduceOList.size() == 1) {
                        holder.tv_label_1.setText(info.introduceOList.get(0).name);
                        holder.tv_value_1.setText(info.introduceOList.get(0).value);

                        holder.tv_label_2.setText("");
                        holder.tv_value_2.setText("");

                        holder.tv_label_3.setText("");
                        holder.tv_value_3.setText("");
                    } else if (info.introduceOList.size() == 2) {
                        holder.tv_label_1.setText(info.introduceOList.get(0).name);
                        holder.tv_value_1.setText(info.introduceOList.get(0).value);

                        holder.tv_label_2.setText(info.introduceOList.get(1).name);
                        holder.tv_value_2.setText(info.introduceOList.get(1).value);

                        holder.tv_label_3.setText("");
                        holder.tv_value_3.setText("");
                    } else {
                        holder.tv_label_1.setText(info.introduceOList.get(0).name);
                        holder.tv_value_1.setText(info.introduceOList.get(0).value);

                        holder.tv_label_2.setText(info.introduceOList.get(1).name);
                        holder.tv_value_2.setText(info.introduceOList.get(1).value);

                        holder.tv_label_3.setText(info.introduceOList.get(2).name);
                        holder.tv_value_3.setText(info.introduceOList.get(2).value);
                    }
                } else {
                    holder.tv_label_1.setText("");
                    holder.tv_value_1.setText("");

                    holder.tv_label_2.setText("");
                    holder.tv_value_2.setText("");

                    holder.tv_label_3.setText("");
                    holder.tv_value_3.setText("");
                }
            }

            // Without a listener the image gets neither the tag nor a click handler.
            if (mOnItemClickListener != null) {
                holder.img_bg.setTag(entity);
                holder.img_bg.setOnClickListener(this.mOnItemClickListener);
            }

            // The view is added to the container only when there is data, matching the null return
            // above.
            container.addView(convertView);
        }

        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        View v = (View) object;
        // The object is the view returned by instantiateItem, so removing it removes the page.
        container.removeView(v);
    }

    /**
     * Drops the listener and all data; afterwards getDataCount and getCount both report 0.
     */
    public void release() {
        mOnItemClickListener = null;
        this.mDataList.clear();
        mViewList.clear();
    }

    /**
     * Holds the views of one item layout so instantiateItem can fill them without repeated
     * lookups.
     */
    public static class ViewHolder {
        public RoundedImageView img_bg;
        public TextView tv_slider_date;
        public TextView tv_slider_time;
        public TextView tv_slider_title;
        public TextView tv_slider_deputyTitle;
        public TextView tv_label_1;
        public TextView tv_label_2;
        public TextView tv_label_3;
        public TextView tv_value_1;
        public TextView tv_value_2;
        public TextView tv_value_3;

        /**
         * Looks up each view by id and also sets the holder as the view's tag.
         */
        public static ViewHolder create(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.img_bg = (RoundedImageView) convertView.findViewById(R.id.img_bg);
            holder.tv_slider_date = (TextView) convertView.findViewById(R.id.tv_slider_date);
            holder.tv_slider_time = (TextView) convertView.findViewById(R.id.tv_slider_time);
            holder.tv_slider_title = (TextView) convertView.findViewById(R.id.tv_slider_title);
            holder.tv_slider_deputyTitle = (TextView) convertView.findViewById(R.id.tv_slider_deputyTitle);

            holder.tv_label_1 = (TextView) convertView.findViewById(R.id.tv_label_1);
            holder.tv_label_2 = (TextView) convertView.findViewById(R.id.tv_label_2);
            holder.tv_label_3 = (TextView) convertView.findViewById(R.id.tv_label_3);

            holder.tv_value_1 = (TextView) convertView.findViewById(R.id.tv_value_1);
            holder.tv_value_2 = (TextView) convertView.findViewById(R.id.tv_value_2);
            holder.tv_value_3 = (TextView) convertView.findViewById(R.id.tv_value_3);

            convertView.setTag(holder);
            return holder;
        }

    }
}
