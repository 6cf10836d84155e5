/*
 * Forwards the create-program result to CreateLiveNotify's handler: the full response on success,
 * only an error message code on failure.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * The live program created.
 */
public class CreateProgramCallback implements CmdCallback {
	private final CreateLiveNotify mActivity;

	public CreateProgramCallback(CreateLiveNotify activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(BaseResponse rsp) {
		mActivity.getHandler().obtainMessage(CreateLiveNotify.MSG_CREATE_LVB_SUC, rsp).sendToTarget();
	}

	@Override
	public void onError(int errCode, String errMsg) {
		// errCode and errMsg are dropped, so the handler cannot tell failures apart.
		mActivity.getHandler().sendEmptyMessage(CreateLiveNotify.MSG_CREATE_LVB_ERR);
	}
}
