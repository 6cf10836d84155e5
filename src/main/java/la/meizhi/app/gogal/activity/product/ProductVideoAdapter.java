/*
 * A RecyclerView adapter that shows at most two LocalMedia entries from the caller's list. A row
 * whose path contains ".mp4" shows the video layout with a thumbnail; any other row shows the
 * alternate layout. When the entry's mime type is not -1, Glide loads the thumbnail. Otherwise
 * getVideoThumbnail extracts a frame inside a MyAsyncTask. Each row view stores its bound position
 * as its tag, and the adapter, acting as the shared click and long-click listener, reads that tag
 * to tell OnVideoItemListener which row was used.
 */
package la.meizhi.app.gogal.activity.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.HashMap;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.ScreenSizeUtils;

public class ProductVideoAdapter  extends RecyclerView.Adapter<ProductVideoAdapter.HolderView> implements View.OnClickListener, View.OnLongClickListener {


    /**
     * The caller's list is held by reference, not copied, and is read again on every bind and
     * every count.
     */
    private List<LocalMedia> mStrings;
    private Context mContext;
    private OnVideoItemListener mOnVideoItemListener;
    private Handler mHandler=new Handler();
    private int[] screenSize;

    public ProductVideoAdapter(Context context, List<LocalMedia> strings, OnVideoItemListener mOnVideoItemListener) {
        this.mContext = context;
        this.mStrings = strings;
        this.mOnVideoItemListener = mOnVideoItemListener;
        screenSize = ScreenSizeUtils.getScreenSize(context);
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so layout_width and layout_height on the item
        // root are not applied as layout params.
        View view = View.inflate(this.mContext, R.layout.item_product_voide, null);
        // The adapter itself listens on every row, so a click can only be told apart by the
        // position tag set in onBindViewHolder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new HolderView(view);
    }

    @Override
    public void onBindViewHolder(HolderView holder, int position) {
        // onClick and onLongClick unbox this tag, so it must hold an Integer before any click can
        // arrive.
        holder.itemView.setTag(position);
        LocalMedia localMedia = mStrings.get(position);
        // Any path containing ".mp4" anywhere counts as a video. For example "/a/clip.mp4" shows
        // the video layout and "/a/photo.jpg" shows the other layout.
        if (localMedia.getPath().contains(".mp4")) {
            holder.mItemVoideLayout.setVisibility(View.VISIBLE);
            holder.mItemIntoLayout.setVisibility(View.GONE);
            // A mime type other than -1 goes through Glide, with a center crop, a white
            // placeholder and caching of all data. -1 falls through to frame extraction on a
            // background task.
            if (localMedia.getMimeType() != -1){
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.white).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(holder.itemView.getContext()).load(localMedia.getPath()).apply(options).into(holder.mItemSoAlbumImage);
            }else {
                // Each bind starts a new task, and that task writes its result straight into this
                // holder's image view when it finishes.
                MyAsyncTask myAsyncTask = new MyAsyncTask(localMedia.getPath() ,  holder.mItemSoAlbumImage);
                myAsyncTask.execute();
            }
        } else {
            holder.mItemVoideLayout.setVisibility(View.GONE);
            holder.mItemIntoLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        // Caps the row count at two. For example, a list of 5 gives 2, a list of 1 gives 1, and an
        // empty list gives 0.
        return mStrings.size() <= 2 ? mStrings.size() : 2;
    }

    @Override
    public void onClick(View v) {
        if (mOnVideoItemListener != null)
            mOnVideoItemListener.onClick(v, (Integer) v.getTag());
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnVideoItemListener != null) {
            // The position comes from the tag, not from the holder, so it is the position as of
            // the last bind.
            mOnVideoItemListener.onLongClick(v, (Integer) v.getTag());
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    class HolderView extends RecyclerView.ViewHolder {

        private ImageView mItemImage;
        private RelativeLayout mItemIntoLayout;
        private RelativeLayout mItemVoideLayout;
        private ImageView mItemSoAlbumImage;
        public HolderView(View itemView) {
            super(itemView);
            mItemIntoLayout = (RelativeLayout) itemView.findViewById(R.id.item_into_layout);
            mItemVoideLayout = (RelativeLayout) itemView.findViewById(R.id.item_voide_layout);
            mItemSoAlbumImage = (ImageView) itemView.findViewById(R.id.item_so_album_image);
            mItemImage = (ImageView)itemView.findViewById(R.id.item_into_image);
        }
    }

    public interface OnVideoItemListener {

        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }

    /**
     * Runs synchronously, so MyAsyncTask calls it off the main thread. It returns null when
     * setDataSource or frame extraction throws. getFrameAtTime with no time argument lets the
     * retriever pick a frame.
     */
    public Bitmap getVideoThumbnail(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // This overload takes request headers. An empty map sends none.
            retriever.setDataSource(videoUrl, new HashMap<String, String>());
            bitmap = retriever.getFrameAtTime();
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Placed in finally so the retriever is released even when setDataSource fails.
                retriever.release();
            } catch (Exception e) { // release() also throws IOException on newer SDKs
                e.printStackTrace();
            }
        }
        Log.v("bitmap", "bitmap=" + bitmap);
        return bitmap;

    }

    /**
     * The URL and target view come through the constructor, so the params passed to execute are
     * ignored.
     */
    class MyAsyncTask extends AsyncTask<String, String, Drawable> {

        public String videoUrl;
        public ImageView mImageView;

        public MyAsyncTask(String videoUrl ,ImageView imageView) {
            this.videoUrl = videoUrl;
            this.mImageView =imageView;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            Bitmap bitmap =getVideoThumbnail(videoUrl);
            // A null bitmap from a failed extraction is still wrapped, so onPostExecute receives a
            // drawable that draws nothing.
            return new BitmapDrawable(bitmap);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            // onPostExecute runs on the main thread, which is why the ImageView is touched here
            // and not in doInBackground.
            mImageView.setImageDrawable(drawable);
        }
    }
}
