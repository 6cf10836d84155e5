/*
 * Bumps LvbActivity.statCount each time the timer fires.
 */
package la.meizhi.app.gogal.activity.lvb;

import java.util.TimerTask;

/**
 * Counts the live's statistics ticks.
 */
public class ExtraTask extends TimerTask {
	private final LvbActivity mActivity;

	public ExtraTask(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		// This runs on the Timer's thread, not the UI thread.
		mActivity.statCount++;
	}
}
