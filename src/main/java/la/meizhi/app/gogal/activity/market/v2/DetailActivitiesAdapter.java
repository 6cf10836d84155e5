/*
 * Supplies one image row per ActivityEntranceCfg to a list view, reusing inflated rows through a
 * holder kept in the view tag. Each entry's img URL gets a crop suffix and is loaded with
 * Universal Image Loader. An adapterType of 4 gives every image a fixed height.
 */
package la.meizhi.app.gogal.activity.market.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;

public class DetailActivitiesAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<ActivityEntranceCfg> cfgs;
	/**
	 * Stays 0 when the two-argument constructor is used; getView changes its behaviour only for
	 * the value 4.
	 */
	private int adapterType=0;
	
	public DetailActivitiesAdapter(Context context, ArrayList<ActivityEntranceCfg> cfgs){
		this.context = context;
		// Keeps the caller's list by reference, so count, items and images follow that list's
		// current contents.
		this.cfgs = cfgs;
	}
	
	public DetailActivitiesAdapter(Context context, ArrayList<ActivityEntranceCfg> cfgs, int adapterType){
		this.context = context;
		this.cfgs = cfgs;
		this.adapterType = adapterType;
	}
	
	@Override
	public int getCount() {
		return cfgs.size();
	}

	@Override
	public Object getItem(int point) {
		return cfgs.get(point);
	}

	@Override
	public long getItemId(int point) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return point;
	}

	@Override
	public View getView(int point, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (null == convertView) {
			holderView = new HolderView();
			// Inflates without attaching the row to the parent; the list view adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_activities, null, false);
			holderView.activitiesImage = (ImageView)convertView.findViewById(R.id.activities_image);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Runs on every bind, recycled rows included, and replaces the image's layout params with
		// full width and a height of 240 raw pixels, not dp.
		if (adapterType==4) {
			holderView.activitiesImage.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 240));
		}
		
		String appActivitiesImage = cfgs.get(point).img;
		if (appActivitiesImage != null) {
			ImageLoader.getInstance().displayImage(appActivitiesImage 
					+ QiNiuConfig.PIC_PARAM_CROP_PROGRAM, holderView.activitiesImage, DisplayImageUtils.getOptionsForHead());
		} else {
			// Cancels any pending load before clearing the image, so a recycled row's earlier
			// request cannot later paint a stale picture into a row that has no image.
			ImageLoader.getInstance().cancelDisplayTask(holderView.activitiesImage);
			holderView.activitiesImage.setImageDrawable(null);
		}
		
		return convertView;
	}
	
	class HolderView{
		ImageView activitiesImage;
	}
}
