/*
 * Reports the follow request to LvbActivity's uiHandler: message 11 on success, message 17 on
 * failure.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * The host followed from the room.
 */
public class FollowCallback implements CmdCallback {
	private final LvbActivity mActivity;

	public FollowCallback(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(BaseResponse rsp) {
		mActivity.uiHandler.sendEmptyMessage(11);
	}

	@Override
	public void onError(int errCode, String errMsg) {
		// errMsg rides as the message's obj; errCode is dropped.
		mActivity.uiHandler.obtainMessage(17, errMsg).sendToTarget();
	}
}
