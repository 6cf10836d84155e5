/*
 * Base adapter for a grid of picked objects with an optional add cell in front. While fewer than
 * mMaxCount objects are held, position 0 is the plus cell and each later position maps to the
 * mData slot one before it. Once the grid is full, the plus cell disappears and positions map
 * directly. Subclasses supply the layouts, image options, URL and the methods that change mData.
 * The adapter renders the cells and forwards clicks to one GridPlusOpListener through small
 * listener classes.
 */
package la.meizhi.app.gogal.activity.comm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;

public abstract class GridPlusAdapter<T> extends BaseAdapter {

    /**
     * There are two view types, plus and picture, so ITEM_COUNT is 2 to match getViewTypeCount.
     */
    private static final int ITEM_TYPE_PLUS = 0;
    private static final int ITEM_TYPE_PIC = 1;
    private static final int ITEM_COUNT = 2;

    protected List<T> mData = new ArrayList<T>();
    private Context mContext;
    private GridPlusOpListener<T> mImageOpListener;
    private OnPlusClick<T> mOnPlusClick;
    private OnClickImage<T> mOnClickImage;
    private OnRemoveImage<T> mOnRemoveImage;
    /**
     * At 0 or below, the data size is never less than this, so no plus cell ever shows.
     */
    private int mMaxCount = 0;

    public GridPlusAdapter(Context ctx, GridPlusOpListener<T> imageListener, int maxCount) {
        this.mContext = ctx;
        this.mImageOpListener = imageListener;
        this.mOnPlusClick = new OnPlusClick<T>(imageListener);
        this.mOnClickImage = new OnClickImage<T>(imageListener);
        this.mOnRemoveImage = new OnRemoveImage<T>(imageListener);
        this.mMaxCount = maxCount;
    }

    public List<T> getObjList() {
        return mData;
    }

    public int getObjCount() {
        return mData.size();
    }
    
    public abstract void clear();
    public abstract void removeObj(T t);
    public abstract void addObj(T t);
    public abstract void addObjs(List<T> list);

    @Override
    public int getViewTypeCount() {
        return ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same test as getView, so recycling keeps plus cells and picture cells apart.
        return (position == 0 && mData.size() < mMaxCount ? ITEM_TYPE_PLUS : ITEM_TYPE_PIC);
    }

    @Override
    public int getCount() {
        // Example with mMaxCount 9: 3 objects give 4 cells, and 9 objects give 9 cells with no
        // plus.
        return (mData.size()  < mMaxCount ? mData.size() + 1 : mData.size());
    }

    @Override
    public T getItem(int position) {
        // Shifts by one while the plus cell holds position 0: with 3 of 9 held, position 1 returns
        // mData.get(0). In that case position 0 never reaches this method through getView, which
        // sends it to the add cell.
        return (mData.size() < mMaxCount ? mData.get(position - 1) : mData.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return (position == 0 && mData.size() < mMaxCount ? getAddView(position, convertView, parent)
                : getImageView(position, convertView, parent));
    }

    public abstract int getImageViewRes();
    public abstract int getPlusViewRes();
    public abstract DisplayImageOptions getImageOption();
    public abstract String getDisplayUrl(T t);

    private View getImageView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view with no tag is a plus cell, which never gets a holder, so it is not reused as a
        // picture cell.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(getImageViewRes(), null);
            holder = ViewHolder.create(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        T obj = getItem(position);
        holder.picView.setOnClickListener(mOnClickImage);
        // The object is stored in the image view's tag so the shared OnClickImage can hand it to
        // the listener.
        holder.picView.setTag(obj);
        ImageLoader.getInstance().displayImage(getDisplayUrl(obj), holder.picView, getImageOption());

        return convertView;
    }

    /**
     * 返回一个添加新图片的View
     */
    private View getAddView(int position, View convertView, ViewGroup parent) {
        // The click listener is attached only when the view is inflated. A recycled plus cell
        // keeps the listener it already has.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getPlusViewRes(), null);
            convertView.setOnClickListener(mOnPlusClick);
        }
        return convertView;
    }

    private static class OnPlusClick<T> implements View.OnClickListener {
        private GridPlusOpListener<T> mImageOpListener;

        public OnPlusClick(GridPlusOpListener<T> imageListener) {
            this.mImageOpListener = imageListener;
        }

        @Override
        public void onClick(View v) {
            // With a null listener the click does nothing.
            if (mImageOpListener != null) {
                mImageOpListener.onAddObj();
            }
        }
    }

    private static class OnClickImage<T> implements View.OnClickListener {
        private GridPlusOpListener<T> mImageOpListener;

        public OnClickImage(GridPlusOpListener<T> imageListener) {
            this.mImageOpListener = imageListener;
        }

        @Override
        public void onClick(View v) {

            // Views with no tagged object are ignored. The tag is cast to T without a check.
            if (v.getTag() != null) {
                T pic = (T) v.getTag();
                if (mImageOpListener != null) {
                    mImageOpListener.onClickObj(pic);
                }
            }
        }
    }

    private static class OnRemoveImage<T> implements View.OnClickListener {
        private GridPlusOpListener<T> mImageOpListener;

        public OnRemoveImage(GridPlusOpListener<T> imageListener) {
            this.mImageOpListener = imageListener;
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                T pic = (T) v.getTag();
                if (mImageOpListener != null) {
                    mImageOpListener.onRemoveObj(pic);
                }
            }
        }
    }

    private static class ViewHolder {
        public ImageView picView;

        public static ViewHolder create(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.img_pic);
            // Storing the holder on the cell lets getImageView reuse it and tells picture cells
            // apart from plus cells.
            convertView.setTag(holder);
            return holder;
        }
    }
}
