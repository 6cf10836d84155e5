package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

/**
 * The old live room's viewers: a tap on one opens them, a long press mentions them.
 */
public class OnlineUserAdapter extends OnlineUserListAdapter {
	private final View.OnLongClickListener mLongClickListener;

	public OnlineUserAdapter(LvbActivity activity, OnlineUserClickListener listener, OnlineUserLongClickListener longClickListener) {
		super(activity, listener, null);
		mLongClickListener = longClickListener;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		holder.itemView.setOnLongClickListener(mLongClickListener);
	}
}
