package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.UIHelper;

public class RederPhotoAdapter extends BaseAdapter {
	private Context context;
	private List<String> paths;
	/**
	 * Shared across calls and reassigned in every getView; only the convertView tag ties a holder
	 * to its row.
	 */
	private HolderView holderView = null;

	public RederPhotoAdapter(Context context, List<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int i) {
		return paths.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids shift when the list changes.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reader_photo, null, false);
			holderView.imageView = (ImageView) convertView.findViewById(R.id.item_reder_photo);
			// The holder is kept in the view's tag so a recycled view skips findViewById.
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		if (paths.get(i).startsWith("http:") || paths.get(i).startsWith("https:")) {
			if (paths.get(i) != null && paths.get(i).length() > 0) {
				ImageLoader.getInstance().displayImage(paths.get(i) + "?imageView2/1/w/200/h/200", holderView.imageView,
						DisplayImageUtils.getOptionsForHead());
			}
		} else {
			String url = "file://" + paths.get(i);
			List<Bitmap> bitmapList = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
					ImageLoader.getInstance().getMemoryCache());
			// Only uncached images get the placeholder; a cached bitmap is left for the loader to
			// show at once, so the cell doesn't flash.
			if (bitmapList == null || bitmapList.size() == 0) {
				holderView.imageView.setImageBitmap(null);
				UIHelper.setBackgroundResourceSafely(holderView.imageView,
						R.drawable.default_product_s);
			}
			// the loader calls back later; keep this row's view rather than the shared holder
			final ImageView imageView = holderView.imageView;
			ImageLoader.getInstance().displayImage(url, holderView.imageView,
					DisplayImageUtils.getOptionsForSmallImage(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
							UIHelper.setBackgroundResourceSafely(imageView,
									R.drawable.default_cover);
						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							// Passes resource 0, which as a view background means none, so the
							// placeholder goes once the bitmap shows.
							UIHelper.setBackgroundResourceSafely(imageView,
									0);
						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
		}

		return convertView;
	}

	class HolderView {
		ImageView imageView;
	}
}
