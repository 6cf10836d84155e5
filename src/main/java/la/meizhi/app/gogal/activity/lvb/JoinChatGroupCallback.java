/*
 * Sets LvbActivity.isLoggedIn when joining the chat group succeeds; a failure is only logged.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.im.IImCallback;
import la.meizhi.app.util.AppLog;

/**
 * Joining the live's chat group.
 */
public class JoinChatGroupCallback implements IImCallback {
	private final LvbActivity mActivity;

	public JoinChatGroupCallback(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(int type, Object data) {
		mActivity.isLoggedIn = true;
	}

	@Override
	public void onError(int type, int errorCode, String errorMsg) {
		// isLoggedIn is left as it was, and no message reaches the handler.
		AppLog.error("LVB", "join group: " + errorMsg);
	}
}
