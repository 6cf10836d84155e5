package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.util.AppLog;

/**
 * A chat line kept with the live (the list shows it from the group).
 */
public class SendCommentCallback implements CmdCallback {
	private final LvbActivity mActivity;

	public SendCommentCallback(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(BaseResponse rsp) {
	}

	@Override
	public void onError(int errCode, String errMsg) {
		AppLog.error("LVB", "comment not kept: " + errMsg);
	}
}
