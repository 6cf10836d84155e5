package la.meizhi.app.gogal.activity.lvb;

/**
 * The old live room's publisher events, handed to its handler (the event code is the message's).
 */
public class LivePublisherDelegate implements cn.nodemedia.LivePublisherDelegate {
	private final LvbActivity mActivity;

	public LivePublisherDelegate(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onEventCallback(int event, String msg) {
		mActivity.uiHandler.obtainMessage(event, msg).sendToTarget();
	}
}
