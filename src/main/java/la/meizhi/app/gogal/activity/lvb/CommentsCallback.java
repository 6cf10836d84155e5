/*
 * Hands the comment request's result to LvbActivity's uiHandler as message 10, to be handled on
 * that handler's thread.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * The live's comments for the chat list.
 */
public class CommentsCallback implements CmdCallback {
	private final LvbActivity mActivity;

	public CommentsCallback(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(BaseResponse rsp) {
		mActivity.uiHandler.obtainMessage(10, rsp).sendToTarget();
	}

	@Override
	public void onError(int errCode, String errMsg) {
		// Failure uses the same code, with a null obj.
		mActivity.uiHandler.obtainMessage(10, null).sendToTarget();
	}
}
