/*
 * Receives the leave-live result: success does nothing and a failure is only logged.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.util.AppLog;

/**
 * Leaving the live (the screen is gone by then).
 */
public class ExitLiveCallback implements CmdCallback {
	private final LvbActivity mActivity;

	public ExitLiveCallback(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(BaseResponse rsp) {
	}

	@Override
	public void onError(int errCode, String errMsg) {
		// Nothing is sent to uiHandler, so a failed leave goes unnoticed by the user.
		AppLog.error("LVB", "exit: " + errMsg);
	}
}
