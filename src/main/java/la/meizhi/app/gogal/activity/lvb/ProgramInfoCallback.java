/*
 * Network callback for a program info request: success hands the response's programInfo to the UI
 * handler as message 12, which takes its product list and counts; an error is only logged.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.util.AppLog;

/**
 * The live's program: its products and counts.
 */
public class ProgramInfoCallback implements CmdCallback {
	private final LvbActivity mActivity;

	public ProgramInfoCallback(LvbActivity activity, boolean isCreator) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(BaseResponse rsp) {
		// The cast expects a program info response; any other response type would throw
		// ClassCastException here.
		mActivity.uiHandler.obtainMessage(12, ((GetProgramInfoRsp) rsp).programInfo).sendToTarget();
	}

	@Override
	public void onError(int errCode, String errMsg) {
		AppLog.error("LVB", "program: " + errMsg);
	}
}
