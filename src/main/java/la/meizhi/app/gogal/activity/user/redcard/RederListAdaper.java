/*
 * Binds a RecyclerView list in one of three modes fixed by the constructor: photos or videos from
 * a list of URL strings, or cases from a list of Platform objects. Every holder inflates the same
 * layout and leaves visible only the section for the mode, so all rows in one adapter look alike.
 * Photo and case rows load their image through the universal image loader. Taps on those rows go
 * to an OnRederCardListener, but only once one has been given through setOnRederCardListener.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.Platform;
import la.meizhi.app.ui.widget.CircleImageView;

public class RederListAdaper extends RecyclerView.Adapter<RederListAdaper.HolderView> {
	private Context context;
	private List<Platform> platforms;
	private List<String> data;
	/**
	 * Stays 0 with the Platform constructor; 0 means case mode, and getItemCount uses it to pick
	 * which list to count.
	 */
	private int type = 0;
	public static final int ADAPTER_TYPE_PHONE = 1;
	public static final int ADAPTER_TYPE_VIDEO = 2;
	private OnRederCardListener onRederCardListener;

	/**
	 * Meant for ADAPTER_TYPE_PHONE or ADAPTER_TYPE_VIDEO; platforms stays null with this
	 * constructor.
	 */
	public RederListAdaper(Context context, int type, List<String> data) {
		this.context = context;
		this.type = type;
		this.data = data;
	}

	public RederListAdaper(Context context, List<Platform> platforms) {
		this.context = context;
		this.platforms = platforms;
	}

	@Override
	public HolderView onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = View.inflate(context, R.layout.item_reder_list, null);
		return new HolderView(view);
	}

	@Override
	public int getItemCount() {
		// Mode 0 counts platforms and any other mode counts the string list, matching the list
		// each constructor fills.
		return type == 0 ? platforms.size() : data.size();
	}

	@Override
	public void onBindViewHolder(HolderView holderView, int i) {
		if (type == ADAPTER_TYPE_PHONE) {
			final String url = data.get(i);
			// An empty URL skips loading but still gets a click listener, which passes the empty
			// string on.
			if (!url.isEmpty()) {
				// The same fixed query suffix is appended to every photo and icon URL before it is
				// loaded.
				ImageLoader.getInstance().displayImage(url + "?imageView2/1/w/200/h/200",
						holderView.mPhotoImage, DisplayImageUtils.getOptionsForHead());
			}
			// A fresh listener on each bind captures this row's URL, replacing the one left from
			// the view's previous position.
			holderView.mPhotoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onRederCardListener != null) {
						onRederCardListener.onPhotoClick(url);
					}
				}
			});
		} else if (type != ADAPTER_TYPE_VIDEO) {
			final Platform platform = platforms.get(i);
			if (!platform.icon.isEmpty()) {
				ImageLoader.getInstance().displayImage(platform.icon + "?imageView2/1/w/200/h/200",
						holderView.mCaseImage, DisplayImageUtils.getOptionsForHead());
			}
			holderView.mCaseName.setText(platform.name);
			holderView.mCasePlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onRederCardListener != null) {
						// The play link reports the platform's url, not its icon.
						onRederCardListener.onCasePlay(platform.url);
					}
				}
			});
		}

	}

	class HolderView extends RecyclerView.ViewHolder {
		private RelativeLayout mLayoutPhoto;
		private RelativeLayout mLayoutVoide;
		private RelativeLayout mLayoutCase;
		private ImageView mPhotoImage;
		private ImageView mVoideImage;
		private ImageView mVideoStart;
		private CircleImageView mCaseImage;
		private TextView mCaseName;
		private TextView mCasePlay;

		public HolderView(View itemView) {
			super(itemView);
			mLayoutPhoto = (RelativeLayout) itemView.findViewById(R.id.reder_list_photo_layout);
			mLayoutVoide = (RelativeLayout) itemView.findViewById(R.id.reder_list_voide_layout);
			mLayoutCase = (RelativeLayout) itemView.findViewById(R.id.reder_list_case_layout);
			mPhotoImage = (ImageView) itemView.findViewById(R.id.reder_list_photo);
			mVoideImage = (ImageView) itemView.findViewById(R.id.reder_list_voide);
			mVideoStart = (ImageView) itemView.findViewById(R.id.reder_list_voide_start);
			mCaseImage = (CircleImageView) itemView.findViewById(R.id.reder_list_case_icon);
			mCaseName = (TextView) itemView.findViewById(R.id.reder_list_case_name);
			mCasePlay = (TextView) itemView.findViewById(R.id.reder_list_case_play);
			// Reads the adapter's mode because HolderView is an inner class; since the mode never
			// changes, every holder gets the same visible section.
			if (type == ADAPTER_TYPE_PHONE) {
				mLayoutPhoto.setVisibility(View.VISIBLE);
				mLayoutVoide.setVisibility(View.GONE);
				mLayoutCase.setVisibility(View.GONE);
			} else if (type == ADAPTER_TYPE_VIDEO) {
				mLayoutPhoto.setVisibility(View.GONE);
				mLayoutVoide.setVisibility(View.VISIBLE);
				mLayoutCase.setVisibility(View.GONE);

			} else {
				mLayoutPhoto.setVisibility(View.GONE);
				mLayoutVoide.setVisibility(View.GONE);
				mLayoutCase.setVisibility(View.VISIBLE);

			}
		}
	}

	public interface OnRederCardListener {
		public void onPhotoClick(String url);

		public void onCasePlay(String url);
	}

	public void setOnRederCardListener(OnRederCardListener onRederCardListener) {
		this.onRederCardListener = onRederCardListener;
	}
}
