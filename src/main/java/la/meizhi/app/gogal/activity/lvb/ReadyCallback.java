package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.im.ImChatRoomManager;

/**
 * Once the set-up screen is up: the IM login that creating the chat room needs.
 */
public class ReadyCallback implements Runnable {
	private final CreateLiveNotify mActivity;

	public ReadyCallback(CreateLiveNotify activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		if (!ImChatRoomManager.getInstance().isLoggedIn()) {
			ImChatRoomManager.getInstance().login();
		}
	}
}
