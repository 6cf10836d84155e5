/*
 * Grid adapter over image path strings that keeps each path only once and turns local paths into
 * file URLs for the image loader.
 */
package la.meizhi.app.gogal.activity.product;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.comm.GridPlusAdapter;
import la.meizhi.app.gogal.activity.comm.GridPlusOpListener;

public class ImageGridPlusAdapter extends GridPlusAdapter<String> {
	public ImageGridPlusAdapter(Context context,GridPlusOpListener<String> listener,int maxCount){
		super(context, listener, maxCount);
		
	}

	@Override
	public String getDisplayUrl(String item) {
		return (item.startsWith("http://")||item.startsWith("https://"))?item:"file://"+item;
	}

	@Override
	public void addObjs(List<String> objs) {
		for(String obj:objs){
			// Duplicates are found with contains, so a path already present is skipped, but the
			// grid is still refreshed.
			if(!mData.contains(obj)){
				mData.add(obj);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public void addObj(String obj) {
		if(!mData.contains(obj)){
			mData.add(obj);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public void removeObj(String obj) {
		mData.remove(obj);
		this.notifyDataSetChanged();
	}

	@Override
	public void clear() {
		// Unlike the other mutators this does not call notifyDataSetChanged, so the caller must
		// refresh the grid.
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
