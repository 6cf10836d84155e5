/*
 * Sends the enter-live response to LvbActivity's uiHandler as message 14, so it is read on the
 * handler's thread.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.util.AppLog;

/**
 * The counts of the live entered.
 */
public class EnterLiveCallback implements CmdCallback {
	private final LvbActivity mActivity;

	public EnterLiveCallback(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(BaseResponse rsp) {
		mActivity.uiHandler.obtainMessage(14, rsp).sendToTarget();
	}

	@Override
	public void onError(int errCode, String errMsg) {
		// On failure only a log line is written, so no message reaches the handler.
		AppLog.error("LVB", "enter: " + errMsg);
	}
}
