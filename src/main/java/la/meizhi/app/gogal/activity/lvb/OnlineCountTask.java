/*
 * Asks LvbActivity for its viewer list each time the timer fires.
 */
package la.meizhi.app.gogal.activity.lvb;

import java.util.TimerTask;

/**
 * Refreshes the viewers of the live.
 */
public class OnlineCountTask extends TimerTask {
	private final LvbActivity mActivity;

	public OnlineCountTask(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		// Called on the Timer's thread, not through uiHandler.
		mActivity.requestOnlineUsers();
	}
}
