package la.meizhi.app.gogal.activity.lvb;

import com.tencent.TIMCallBack;
import la.meizhi.app.util.AppLog;

/**
 * The IM login a viewer needs: then the live's group is joined.
 */
public class ChatInitCallback implements TIMCallBack {
	private final LvbActivity mActivity;

	public ChatInitCallback(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess() {
		mActivity.joinChatGroup();
	}

	@Override
	public void onError(int code, String desc) {
		AppLog.error("LVB", "IM login: " + desc);
	}
}
