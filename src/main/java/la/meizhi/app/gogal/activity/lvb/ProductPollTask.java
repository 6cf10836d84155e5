/*
 * Timer job that counts ticks in lowPlayNumFlag; the tenth tick posts message 20, which hides the
 * product card, and UiHandler's case 9 sets the count back to 0.
 */
package la.meizhi.app.gogal.activity.lvb;

import java.util.TimerTask;

/**
 * A shown product's card stays 10 seconds.
 */
public class ProductPollTask extends TimerTask {
	private final LvbActivity mActivity;

	public ProductPollTask(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		if (++mActivity.lowPlayNumFlag == 10) {
			mActivity.uiHandler.sendEmptyMessage(20);
		}
	}
}
