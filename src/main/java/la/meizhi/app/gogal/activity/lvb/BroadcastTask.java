package la.meizhi.app.gogal.activity.lvb;

import java.util.TimerTask;

/**
 * The host's count down (3, 2, 1, go) before the push starts.
 */
public class BroadcastTask extends TimerTask {
	private final LvbActivity mActivity;

	public BroadcastTask(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		int step = mActivity.countDownIndex++;
		if (step >= 4) {
			cancel();
		}
		mActivity.uiHandler.obtainMessage(4, step, 0).sendToTarget();
	}
}
