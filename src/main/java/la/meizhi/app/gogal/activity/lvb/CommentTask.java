package la.meizhi.app.gogal.activity.lvb;

import java.util.TimerTask;

/**
 * Brings the chat list to its newest line.
 */
public class CommentTask extends TimerTask {
	private final LvbActivity mActivity;

	public CommentTask(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		mActivity.uiHandler.sendEmptyMessage(13);
	}
}
