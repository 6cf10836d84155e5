/*
 * Concrete GridPhotoAdapter for picture paths or URLs stored as strings. It maps local paths to
 * file URIs for loading, skips duplicates when adding, and supplies the grid layouts and the
 * small-image display options.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.comm.GridPlusOpListener;

public class ImageGridPhotoAdapter extends GridPhotoAdapter<String> {
	
	public ImageGridPhotoAdapter(Context context,
			GridPlusOpListener<String> imageOpListener, int max) {
		super(context, imageOpListener, max);
	}

	@Override
	public String getDisplayUrl(String pic) {
		return (pic.startsWith("http://") || pic.startsWith("https://"))?pic:"file://"+pic;
	}

	@Override
	public void addObjs(List<String> picList) {
		for (String pic : picList) {
			// Duplicates are detected with String equality, including ones repeated inside
			// picList, and the grid is notified once after the loop.
			if(!mData.contains(pic))
				mData.add(pic);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void addObj(String obj) {
		if(!mData.contains(obj))
			mData.add(obj);
		notifyDataSetChanged();
	}
	
	@Override
	public void removeObj(String obj) {
		// Removes only the first equal entry; since adds reject duplicates, there is at most one.
		mData.remove(obj);
		notifyDataSetChanged();
	}
	@Override
	public void clear() {
		// Unlike the other mutators, this does not call notifyDataSetChanged, so the grid shows
		// the old cells until the next notification.
		mData.clear();
	}
	@Override
	public int getPlusViewRes() {
		return R.layout.gridview_item_add_pic;
	}
	@Override
	public int getImageViewRes() {
		return R.layout.gridview_item_product_image;
	}
	@Override
	public DisplayImageOptions getImageOption() {
		return DisplayImageUtils.getOptionsForSmallImage();
	}
}
