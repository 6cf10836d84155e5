package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.proto.TextMsg;

/**
 * Sends a chat line into the live's group (it comes back into the list when sent).
 */
public class SendMsgRunnable implements Runnable {
	private final LvbActivity mActivity;
	private final String mText;

	public SendMsgRunnable(LvbActivity activity, String text) {
		mActivity = activity;
		mText = text;
	}

	@Override
	public void run() {
		UserInfo me = AppImp.getApp().getUS().getUserInfo();
		ImChatRoom.getIntance().sendTextMsg(new TextMsg(me.userId, me.headPic, me.userName, mText, mActivity.currentTime, me.vip, me.vipFrom, TextMsg.TYPE_TEXT));
	}
}
