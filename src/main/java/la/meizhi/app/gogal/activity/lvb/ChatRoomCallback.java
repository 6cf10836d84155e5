package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.im.IImCallback;

/**
 * The live's chat room made: its group goes with the new program.
 */
public class ChatRoomCallback implements IImCallback {
	private final CreateLiveNotify mActivity;

	public ChatRoomCallback(CreateLiveNotify activity) {
		mActivity = activity;
	}

	@Override
	public void onSuccess(int type, Object data) {
		mActivity.groupId = String.valueOf(data);
		mActivity.createProgram();
	}

	@Override
	public void onError(int type, int errorCode, String errorMsg) {
		mActivity.getHandler().sendEmptyMessage(CreateLiveNotify.MSG_CREATE_CHATROOM_ERR);
	}
}
