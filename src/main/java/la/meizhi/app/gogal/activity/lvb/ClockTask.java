package la.meizhi.app.gogal.activity.lvb;

import java.util.TimerTask;

/**
 * The live's clock: one second more while the live runs.
 */
public class ClockTask extends TimerTask {
	private final LvbActivity mActivity;

	public ClockTask(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		if (mActivity.isStarted) {
			mActivity.currentTime++;
			mActivity.uiHandler.sendEmptyMessage(3);
		}
	}
}
