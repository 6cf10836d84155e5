/*
 * Shows each picked video as a square cell: binding sets the default cover and starts a CoverTask
 * that swaps in a frame of the video when one is found. itemWidth is computed once in the
 * constructor and used by every HolderView to size its image. A long press passes the holder's
 * current position to the listener.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.HashMap;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.ScreenSizeUtils;

/**
 * The videos picked for the red card, one square cover each (a frame of the video), in a
 * three-column grid. A long press reports the position so the screen can offer view or delete.
 */
public class RederVideoAdapter extends RecyclerView.Adapter<RederVideoAdapter.HolderView> {
	private Context mContext;
	private List<LocalMedia> videos;
	private OnVideoLongClickListener longClickListener;
	private int itemWidth;

	public RederVideoAdapter(Context context, List<LocalMedia> videos, OnVideoLongClickListener listener) {
		this.mContext = context;
		this.videos = videos;
		this.longClickListener = listener;
		// The first value of ScreenSizeUtils.getScreenSize less 2, divided by 3 in integer
		// division: 1080 gives 1078 / 3 = 359.
		itemWidth = (ScreenSizeUtils.getScreenSize(context)[0] - 2) / 3;
	}

	@Override
	public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
		return new HolderView(View.inflate(mContext, R.layout.item_so_album, null));
	}

	@Override
	public void onBindViewHolder(final HolderView holder, int position) {
		// Reset first so a reused cell drops the previous video's image; it stays if no frame is
		// found.
		holder.image.setImageResource(R.drawable.default_cover);
		new CoverTask(holder.image).execute(videos.get(position).getPath());
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (longClickListener != null) {
					// Read at press time, so it follows moves made since binding; it can be
					// RecyclerView.NO_POSITION (-1).
					longClickListener.onVideoLongClick(v, holder.getAdapterPosition());
				}
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return videos.size();
	}

	class HolderView extends RecyclerView.ViewHolder {
		ImageView image;

		public HolderView(View rootView) {
			super(rootView);
			image = (ImageView) rootView.findViewById(R.id.item_so_album_image);
			image.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
		}
	}

	/** Takes a frame of the video off the main thread; the default cover stays when there is none. */
	static class CoverTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView mImageView;

		CoverTask(ImageView imageView) {
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... paths) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				// A bad path throws a RuntimeException, which is caught below so the task yields
				// null.
				retriever.setDataSource(paths[0], new HashMap<String, String>());
				return retriever.getFrameAtTime();
			} catch (RuntimeException e) {
				return null;
			} finally {
				try {
					// Freed in finally whether or not a frame was taken; a failure here is only
					// printed, so the result still returns.
					retriever.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}

	public interface OnVideoLongClickListener {
		void onVideoLongClick(View v, int position);
	}
}
