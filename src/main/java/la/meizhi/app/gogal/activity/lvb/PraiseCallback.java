/*
 * Sends the new praise count to LvbActivity's uiHandler as arg1 of message 18, with arg2 zero and
 * no obj; a failure is only logged.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseRsp;
import la.meizhi.app.util.AppLog;

/**
 * The live's praise count after a praise.
 */
public class PraiseCallback implements CmdCallback {
	private final LvbActivity mActivity;

	public PraiseCallback(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(BaseResponse rsp) {
		// The cast requires the response to be a SendProgramPraiseRsp, or a ClassCastException is
		// thrown.
		mActivity.uiHandler.obtainMessage(18, ((SendProgramPraiseRsp) rsp).praiseNum, 0).sendToTarget();
	}

	@Override
	public void onError(int errCode, String errMsg) {
		AppLog.error("LVB", "praise: " + errMsg);
	}
}
