package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.util.AppLog;

/**
 * The second of the live a product was shown at, kept.
 */
public class SaveProductCallback implements CmdCallback {
	private final LvbActivity mActivity;

	public SaveProductCallback(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(BaseResponse rsp) {
	}

	@Override
	public void onError(int errCode, String errMsg) {
		AppLog.error("LVB", "product time: " + errMsg);
	}
}
