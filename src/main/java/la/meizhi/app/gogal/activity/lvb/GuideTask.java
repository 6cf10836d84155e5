package la.meizhi.app.gogal.activity.lvb;

import java.util.TimerTask;

/**
 * Ends the network prompt, so the next change may prompt again.
 */
public class GuideTask extends TimerTask {
	private final LvbActivity mActivity;

	public GuideTask(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		mActivity.isPrompting = false;
	}
}
