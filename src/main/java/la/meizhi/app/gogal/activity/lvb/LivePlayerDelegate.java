package la.meizhi.app.gogal.activity.lvb;

/**
 * The old live room's player events, handed to its handler (the event code is the message's).
 */
public class LivePlayerDelegate implements cn.nodemedia.LivePlayerDelegate {
	private final LvbActivity mActivity;

	public LivePlayerDelegate(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onEventCallback(int event, String msg) {
		mActivity.uiHandler.obtainMessage(event, msg).sendToTarget();
	}
}
