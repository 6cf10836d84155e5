/*
 * List adapter for the album picker rows. Each row shows an album's display name with its image
 * count, plus a thumbnail of the album's cover path. getView reuses rows through AlbumViewHolder,
 * reads the AlbumEntity from the paging base's mItems, and hands the cover to the shared Universal
 * Image Loader instance. A placeholder background is set only when the cover is not already in the
 * loader's memory cache. The loading listener swaps it for a failure cover, or clears it once the
 * bitmap arrives.
 */
package la.meizhi.app.ui.pick;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.UIHelper;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class AlbumAdapter extends PagingBaseAdapter<AlbumEntity> {

    public AlbumAdapter(Context context) {
        super(context);
    }

    /**
     * The position doubles as the ID, so IDs change whenever the list is replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AlbumEntity getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_album, null);
            holder = new AlbumViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        AlbumEntity albumEntity = getItem(position);
        // The label joins the display name and count; for example, a bucket named "Downloads" with
        // 42 images reads "Downloads(42)".
        holder.textView.setText(albumEntity.getDisplayName(mContext) + "(" + albumEntity.imageCount + ")");
        String url = "file://" + albumEntity.imagePath;

        ImageLoader imageLoader = ImageLoader.getInstance();
        MemoryCache memoryCache = imageLoader.getMemoryCache();
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, memoryCache);
        // No cached bitmap means an asynchronous load. The recycled row's old bitmap is cleared
        // and the placeholder shown, so the previous album's cover does not linger in the
        // meantime.
        if (bitmaps == null || bitmaps.size() == 0) {
            holder.imageView.setImageBitmap(null);
            UIHelper.setBackgroundResourceSafely(holder.imageView, R.drawable.default_product_s);
        }

        // Final copy so the anonymous listener can reach this row's image view.
        final AlbumViewHolder viewHolder = holder;

        imageLoader.displayImage(url, holder.imageView, DisplayImageUtils.getOptionsForSmallImage(), new

                ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure, the small placeholder is replaced by the default cover
                        // background.
                        UIHelper.setBackgroundResourceSafely(viewHolder.imageView, R.drawable.default_cover);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Resource 0 removes the placeholder background so it does not show behind
                        // the loaded image.
                        UIHelper.setBackgroundResourceSafely(viewHolder.imageView, 0);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                }

        );

        return convertView;
    }

    static class AlbumViewHolder {
        public ImageView imageView;
        public TextView textView;
    }

}
