/*
 * Shows an array of tag strings in a RecyclerView, one TextView row per tag in array order. The
 * tags are copied into a list when the adapter is built and are not changed later, so the item
 * count stays fixed.
 */
package la.meizhi.app.gogal.activity.vod;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;

public class VideoTagAdapter extends RecyclerView.Adapter<VideoTagAdapter.TagViewHolder> {

	private List<String> mItems;

	private Context mContext;

	public VideoTagAdapter(final Context context, String[] tags) {
		mContext = context;
		mItems = new ArrayList<String>();
		// Copies the array element by element, so later changes to the caller's array do not reach
		// the list.
		for (String tag : tags) {
			mItems.add(tag);
		}
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(TagViewHolder holder, final int position) {
		holder.tagView.setText(mItems.get(position));
	}

	// Create new views (invoked by the layout manager)
	@Override
	public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_video_tag, parent, false);
		TagViewHolder vh = new TagViewHolder(view);
		return vh;
	}

	/**
	 * Caches the row's TextView so binding does not repeat findViewById.
	 */
	static class TagViewHolder extends RecyclerView.ViewHolder {
		public TextView tagView;

		public TagViewHolder(final View convertView) {
			super(convertView);
			tagView = (TextView) convertView.findViewById(R.id.tv_tag);
		}
	}

}
