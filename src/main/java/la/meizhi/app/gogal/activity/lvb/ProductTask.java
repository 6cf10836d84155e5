package la.meizhi.app.gogal.activity.lvb;

import java.util.TimerTask;

/**
 * Redraws the viewer's showcase of shown products.
 */
public class ProductTask extends TimerTask {
	private final LvbActivity mActivity;

	public ProductTask(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		mActivity.uiHandler.sendEmptyMessage(21);
	}
}
