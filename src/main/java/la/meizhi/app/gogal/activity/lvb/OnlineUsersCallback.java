/*
 * Passes the viewer-list response to LvbActivity's uiHandler as message 6, for the handler's
 * thread.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.util.AppLog;

/**
 * The live's viewers.
 */
public class OnlineUsersCallback implements CmdCallback {
	private final LvbActivity mActivity;

	public OnlineUsersCallback(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(BaseResponse rsp) {
		mActivity.uiHandler.obtainMessage(6, rsp).sendToTarget();
	}

	@Override
	public void onError(int errCode, String errMsg) {
		// A failure is only logged, so the shown viewer list stays as it was.
		AppLog.error("LVB", "viewers: " + errMsg);
	}
}
