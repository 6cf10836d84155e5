/*
 * Binds each recommended UserInfo to a grid cell that shows an avatar, a name, an optional badge
 * and a checkmark. Cells are recycled through a HolderView stored in the view tag. For that reason
 * every branch below sets both states of each view, so no content is left over from a previous
 * row. The checkmark follows the same isWartChecked flag that the activity toggles, and it is
 * shown only when the flag is 0.
 */
package la.meizhi.app.gogal.activity.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class SuggestedFollowsAdapter extends PagingBaseAdapter<UserInfo> {

	/**
	 * Assigned only by the two-argument constructor. Rows are read through getItem.
	 */
	public List<UserInfo> items;
	public Context context;

	public SuggestedFollowsAdapter(Context context, List<UserInfo> items) {
        super(context, items);
		this.context = context;
		this.items = items;

	}

	public SuggestedFollowsAdapter(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The row id is just the position.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// Child views are inflated and looked up once per new cell. A reused cell gets its holder
		// back from the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_suggested_follows, null, false);

			holderView.mSuggestedHeadPic = (CircleImageView) convertView
					.findViewById(R.id.suggested_head_pic);
			holderView.mSuggestedUserVip = (ImageView) convertView
					.findViewById(R.id.suggested_user_vip);
			holderView.mSuggestedUserName = (TextView) convertView
					.findViewById(R.id.suggested_user_name);
			holderView.mSuggestedIsChecked = (ImageView) convertView
					.findViewById(R.id.suggested_is_checked);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		UserInfo info = getItem(position);
		String converPic = info.headPic;
		// With no headPic no image load is started and the avatar is cleared.
		if (converPic != null) {
			// Appends a fixed query suffix to the avatar URL before loading it.
			ImageLoader.getInstance().displayImage(converPic + "?imageView2/1/w/200/h/200",
					holderView.mSuggestedHeadPic,
					DisplayImageUtils.getOptionsForBanner());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holderView.mSuggestedHeadPic);
			holderView.mSuggestedHeadPic.setImageDrawable(null);
		}
		holderView.mSuggestedUserName.setText(info.userName);
		// The badge shows only when vip equals 1. Any other value sets it to GONE, so it takes no
		// space in the cell.
		if (info.vip == 1) {
			holderView.mSuggestedUserVip.setVisibility(View.VISIBLE);
			// vipFrom 0 gives a red badge and 1 a blue one. Any other value clears the badge image.
			if (info.vipFrom == 0) {
				holderView.mSuggestedUserVip
						.setImageResource(R.drawable.ic_v_small_red);
			} else if (info.vipFrom == 1) {
				holderView.mSuggestedUserVip
						.setImageResource(R.drawable.ic_v_small_blue);
			} else {
				holderView.mSuggestedUserVip.setImageDrawable(null);
			}
		} else {
			holderView.mSuggestedUserVip.setVisibility(View.GONE);
		}

		// 0 means selected, so the checkmark is shown. Any other value hides it.
		if (info.isWartChecked == 0) {
			holderView.mSuggestedIsChecked.setVisibility(View.VISIBLE);
			holderView.mSuggestedIsChecked
					.setImageResource(R.drawable.ic_checked);
		} else {
			holderView.mSuggestedIsChecked.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the four child views of one cell so getView avoids repeated lookups.
	 */
	class HolderView {
		private CircleImageView mSuggestedHeadPic;
		private ImageView mSuggestedUserVip;
		private TextView mSuggestedUserName;
		private ImageView mSuggestedIsChecked;
	}
}
