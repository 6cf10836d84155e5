/*
 * Shows the viewers of a live room as a list of avatars with VIP badges, and keeps a separate
 * audience total that can be larger than the list. Callers change the list through updateData,
 * userEnter and userExit. Each change refreshes the RecyclerView and passes the new total to the
 * OnLineUserChangedListener, except a userExit for a user not in the list. Clicks on an avatar go
 * to the supplied listener, which can read the UserInfo from the item view's tag.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.utils.ValidateHelper;

public class OnlineUserListAdapter extends RecyclerView.Adapter<OnlineUserListAdapter.ViewHolder> {

	private Activity mActivity;

	/**
	 * Holds only the users being shown; mTotal counts everyone, so the two can differ.
	 */
	private List<UserInfo> mUsers = new ArrayList<UserInfo>();

	private View.OnClickListener mListener;

	/**
	 * Caps the shown list: userEnter trims the list once an insert brings it to this size.
	 */
	public static final int MAX_SHOW_COUNT = 30;

	private static final int TYPE_COUNT = 0;
	private static final int TYPE_USER = 1;

	/**
	 * Audience total reported to ucListener; it is kept apart from mUsers.size() because off-list
	 * users also count.
	 */
	private int mTotal;

	private OnLineUserChangedListener ucListener;

	public OnlineUserListAdapter(Activity activity, View.OnClickListener listener, OnLineUserChangedListener ucListener) {
		mActivity = activity;
		mTotal = 0;
		mListener = listener;
		this.ucListener = ucListener;
	}

	/**
	 * Starts with one shown user while the total stays 0 until the first update.
	 */
	public OnlineUserListAdapter(Activity activity, UserInfo user, View.OnClickListener listener, OnLineUserChangedListener ucListener) {
		mUsers.add(user);
		mActivity = activity;
		mTotal = 0;
		mListener = listener;
		this.ucListener = ucListener;
	}

	public OnlineUserListAdapter(Activity activity, List<UserInfo> userList, View.OnClickListener listener, OnLineUserChangedListener ucListener) {
		// Without an explicit total, the list size is used, and a null list gives 0.
		this(activity, userList, (userList == null) ? 0 : userList.size(), listener, ucListener);
	}

	public OnlineUserListAdapter(Activity activity, List<UserInfo> userList, int total, View.OnClickListener listener, OnLineUserChangedListener ucListener) {
		if (userList != null) {
			// The caller's list is copied, so later changes to it do not reach the adapter.
			mUsers.addAll(userList);
		}
		mActivity = activity;
		mTotal = total;
		mListener = listener;
		this.ucListener = ucListener;
	}

	// 复写getItemViewType
	@Override
	public int getItemViewType(int position) {
		// Every row uses the user layout, so onCreateViewHolder always takes the TYPE_USER branch.
		return TYPE_USER;
	}

	public void updateData(List<UserInfo> users, int total) {

		// A null or empty list is ignored, so this method cannot clear the list or set the total
		// to zero.
		if (ValidateHelper.isEmptyCollection(users))
			return;
		mUsers.clear();
		mUsers.addAll(users);
		this.mTotal = total;
		this.notifyDataSetChanged();
		if (ucListener != null) {
			ucListener.onChanged(mTotal);
		}
	}

	public void userEnter(UserInfo user) {
		if (user == null)
			return;
		// A user already shown, matched by userId, is not added again and the total is not bumped.
		for (int i = 0; i < mUsers.size(); i++) {
			UserInfo u = mUsers.get(i);
			if (u.userId == user.userId) {
				return;
			}
		}
		// Newest arrivals go to the front, so the oldest sit at the end where trimming happens.
		mUsers.add(0, user);
		mTotal += 1;
		// Example: with 29 shown, the insert makes 30, which is at least MAX_SHOW_COUNT, so index
		// 29 (the oldest) is dropped and 29 remain.
		if (mUsers.size() >= MAX_SHOW_COUNT) {
			mUsers.remove(MAX_SHOW_COUNT - 1);
		}
		this.notifyDataSetChanged();
		if (ucListener != null) {
			ucListener.onChanged(mTotal);
		}
	}

	/**
	 * Returns the new total. Unlike userEnter there is no null check, so user must be non-null.
	 */
	public int userExit(UserInfo user) {
		for (int i = 0; i < mUsers.size(); i++) {
			UserInfo u = mUsers.get(i);
			if (u.userId == user.userId) {
				mUsers.remove(i);
				mTotal -= 1;
				this.notifyDataSetChanged();
				if (ucListener != null) {
					ucListener.onChanged(mTotal);
				}
				return mTotal;
			}
		}
		// The user was not in the shown list. The total drops only if it exceeds the list size,
		// meaning some viewers were counted but not shown. The listener is not told in this case.
		if (mTotal > mUsers.size()) {
			mTotal -= 1;
		}
		return mTotal;
	}

	@Override
	public int getItemCount() {
		return mUsers == null ? 0 : mUsers.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		UserInfo user = mUsers.get(position);

		// Negative ids and other ids use different image-resize suffixes on the same headPic URL.
		if (user.userId < 0) {
			ImageLoader.getInstance().displayImage(user.headPic + "!80x80", holder.mUserHead, DisplayImageUtils.getOptionsForHead());
		} else {
			ImageLoader.getInstance().displayImage(user.headPic + "?imageView2/1/w/200/h/200", holder.mUserHead, DisplayImageUtils.getOptionsForHead());
		}
		if(user.vip == 1){
			holder.mVip.setVisibility(View.VISIBLE);
			// vipFrom 0 to 4 picks the badge. Any other value leaves whatever image the recycled
			// view held before.
			if(user.vipFrom == 0){
				holder.mVip.setImageResource(R.drawable.ic_vip_personal);
			}else if(user.vipFrom == 1){
				holder.mVip.setImageResource(R.drawable.ic_vip_reder);
			}else if(user.vipFrom == 2){
				holder.mVip.setImageResource(R.drawable.ic_vip_merchant);
			}else if(user.vipFrom == 3){
				holder.mVip.setImageResource(R.drawable.ic_vip_enterprise);
			}else if(user.vipFrom == 4){
				holder.mVip.setImageResource(R.drawable.ic_vip_official);
			}
		}else{
			holder.mVip.setVisibility(View.GONE);
		}

		// The listener finds the clicked user through this tag.
		holder.itemView.setTag(user);
		if (mListener != null) {
			holder.itemView.setOnClickListener(mListener);
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		if (viewType == TYPE_USER) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_user, parent, false);
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_user_count, parent, false);
		}
		return new ViewHolder(view, viewType);
	}

	/**
	 * Looks up only the views for its viewType; fields for the other type stay null.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		// 定义显示用户头像和TextView的控件
		public ImageView mUserHead;

		public TextView mCount;

		public ImageView mVip;
		public ViewHolder(View v, int viewType) {
			super(v);
			if (viewType == TYPE_USER) {
				mUserHead = (ImageView) v.findViewById(R.id.recycler_user_head);
				mVip = (ImageView)v.findViewById(R.id.recycler_user_vip);

			} else {
				mCount = (TextView) v.findViewById(R.id.recycler_user_count);
			}
		}
	}

}
