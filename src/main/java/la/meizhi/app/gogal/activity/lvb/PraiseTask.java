/*
 * Timer job that posts message 5 to the activity's UI handler, which redraws the praise and play
 * counts on the main thread.
 */
package la.meizhi.app.gogal.activity.lvb;

import java.util.TimerTask;

/**
 * Redraws the praise and play counts.
 */
public class PraiseTask extends TimerTask {
	private final LvbActivity mActivity;

	public PraiseTask(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		mActivity.uiHandler.sendEmptyMessage(5);
	}
}
