/*
 * List adapter that shows a tall image as a column of horizontal slices, one row per slice from
 * LongBitmapLoader. The row count is fixed when the adapter is built. Each getView tags its
 * ImageView with the slice key and asks the loader to decode in the background. The result is
 * applied only if the view still carries that key, because a recycled row may by then show another
 * position.
 */
package la.meizhi.app.ui.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.Log;

public class BitmapSlicerListAdapter extends BaseAdapter {

    private LongBitmapLoader mDecoder;
    private Context mContext;
    private int mCount = 0;

    public BitmapSlicerListAdapter(Context mContext, LongBitmapLoader decoder) {
        this.mContext = mContext;
        this.mDecoder = decoder;
        // The count is read once, so a later setSlicerHeight on the loader does not change the
        // number of rows.
        this.mCount = decoder.getSlicerSize();
    }

    public void recycle() {
        if (mDecoder != null) {
            mDecoder.recycle();
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Rows are identified only by position, and getItem returns null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(LongBitmapLoader.TAG, "get bitmap view:" + position);
        SlicerHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_long_bitmap_slicer,
                    null);
            viewHolder = new SlicerHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SlicerHolder) convertView.getTag();
        }

        final String key = mDecoder.getKey(position);
        // The tag is set before loading starts so that a late callback can tell whether this view
        // has been reused for another slice.
        viewHolder.imageView.setTag(R.id.image_url, key);
        final SlicerHolder finalViewHolder = viewHolder;
        mDecoder.loadBitmap(position, new LongBitmapLoader.DecodeCallback() {

            @Override
            public void onCompleted(String url, int position, Bitmap bitmap) {
                String tag = "";
                if (finalViewHolder.imageView.getTag(R.id.image_url) != null) {
                    tag = finalViewHolder.imageView.getTag(R.id.image_url).toString();
                }
                // Results for a key the view no longer carries are ignored.
                if (key.equals(tag)) {
                    finalViewHolder.imageView.setImageBitmap(bitmap);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) finalViewHolder.imageView.getLayoutParams();
                    int reqHeight = bitmap.getHeight();
                    if (bitmap.getWidth() > 0) {
                        // Scales the slice to the screen width. For a 540-pixel-wide,
                        // 960-pixel-tall slice on a 1080-pixel screen, scale is 2.0 and the height
                        // becomes 1920.
                        float scale = (float) DeviceUtils.getScreenWidth(mContext)/bitmap.getWidth();
                        reqHeight = (int) (bitmap.getHeight() * scale);

                    }
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = reqHeight;
                }
            }

            @Override
            public void onError() {

            }
        });
        return convertView;
    }


    static class SlicerHolder {
        public ImageView imageView;
    }

}
