/*
 * Shows a grid of video thumbnails in a RecyclerView, with three square cells per row sized from
 * the screen width. Each bind starts an AsyncTask that reads a frame from the video with
 * MediaMetadataRetriever off the main thread. The task then sets that frame on the cell's
 * ImageView, or a default cover when no frame comes back. The holder keeps its running task so a
 * rebind can cancel the old one. The item's position is stored as the view tag so the one shared
 * click handler can report it to the listener.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.ScreenSizeUtils;

public class RederCardVideoAdapter extends RecyclerView.Adapter<RederCardVideoAdapter.HolderView>
		implements View.OnClickListener {
	private Context mContext;
	private List<String> videos;
	/**
	 * Filled in the constructor; HolderView reads index 0 as the width when sizing cells.
	 */
	private int[] screenSize;
	private OnItemClickListener itemClickListener;
	private Handler mHandler = new Handler();
	private static int MSG_LOADING_COVER = 1;

	public RederCardVideoAdapter(Context context, List<String> videos, OnItemClickListener listener) {
		this.mContext = context;
		this.videos = videos;
		this.itemClickListener = listener;
		screenSize = ScreenSizeUtils.getScreenSize(context);
	}

	@Override
	public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
		View mView = View.inflate(mContext, R.layout.item_so_album, null);
		// One listener, the adapter itself, serves every item, and the position comes from the tag
		// set in onBindViewHolder.
		mView.setOnClickListener(this);
		return new HolderView(mView);
	}

	@Override
	public void onBindViewHolder(final HolderView holder, int position) {
		// Set on each bind rather than at creation because a recycled view moves to new positions,
		// and onClick reads it back.
		holder.itemView.setTag(position);
		final String videoUrl = videos.get(position);
		// cancel(false) doesn't interrupt a running retriever, but a cancelled AsyncTask skips
		// onPostExecute, so a slow frame for the old URL can't land on the reused cell.
		if (holder.task != null) {
			holder.task.cancel(false);
		}
		MyAsyncTask task = new MyAsyncTask(videoUrl, holder.image);
		holder.task = task;
		task.execute();
	}

	@Override
	public int getItemCount() {
		return videos.size();
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		if (itemClickListener != null) {
			itemClickListener.onItemClick(v, position);
		}
	}

	class HolderView extends RecyclerView.ViewHolder {
		ImageView image;
		MyAsyncTask task;

		public HolderView(View rootView) {
			super(rootView);
			image = (ImageView) rootView.findViewById(R.id.item_so_album_image);
			// Two pixels are taken off the width before splitting it in three, and the same value
			// is used for height to make the cell square; e.g. 1080 wide gives (1080 - 2) / 3 =
			// 359.
			int itemWidth = (screenSize[0] - 2) / 3;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
			image.setLayoutParams(lp);
		}
	}

	/**
	 * 
	 * 获取视频文件截图
	 *
	 * @param videoPath
	 *            视频文件的路径
	 * @return Bitmap 返回获取的Bitmap
	 */
	public Bitmap getVideoThumbnail(String videoPath) {
		// Stays null if setDataSource or getFrameAtTime throws or no frame is found; failures are
		// only logged, and the path is passed with an empty header map.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath, new HashMap<String, String>());
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				// Released in finally so the retriever is freed whether or not a frame was read.
				retriever.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
		Log.v("bitmap", "bitmap=" + bitmap);
		return bitmap;
	}

	class MyAsyncTask extends AsyncTask<String, String, Drawable> {
		public ImageView mImageView;
		public String videoUrl;

		public MyAsyncTask(String videoUrl, ImageView imageView) {
			this.videoUrl = videoUrl;
			this.mImageView = imageView;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			Bitmap bitmap = getVideoThumbnail(videoUrl);
			// no frame: let onPostExecute show the default cover
			if (bitmap == null) {
				return null;
			}
			return new BitmapDrawable(bitmap);
		}

		/**
		 * Context.getDrawable exists only from API 21, which is why this method carries the
		 * annotation.
		 */
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		protected void onPostExecute(Drawable drawable) {
			super.onPostExecute(drawable);

			if (drawable == null) {
				mImageView.setImageDrawable(mContext.getDrawable(R.drawable.default_cover));
			} else {
				mImageView.setImageDrawable(drawable);
			}
		}
	}

	interface OnItemClickListener {

		void onItemClick(View view, int position);
	}
}
