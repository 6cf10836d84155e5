package la.meizhi.app.gogal.activity.lvb;

import android.widget.ListView;

import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;

/**
 * Pulling the chat list down asks for the next (older) page of comments at the refresh.
 */
public class MsgListRefreshListener implements PullToRefreshBase.OnPullEventListener<ListView> {
	private final LvbActivity mActivity;

	public MsgListRefreshListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.Mode direction) {
		if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
			mActivity.pageNum++;
		}
	}
}
