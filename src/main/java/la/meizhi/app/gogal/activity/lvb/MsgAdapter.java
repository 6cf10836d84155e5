package la.meizhi.app.gogal.activity.lvb;

import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.im.proto.TextMsg;

/**
 * The old live room's chat list: the live rooms' chat rows, the viewer's own lines marked.
 */
public class MsgAdapter extends ChatMsgListAdapter {

	public MsgAdapter(LvbActivity activity, List<TextMsg> messages) {
		super(activity, messages, AppImp.getApp().getAS().getUserId());
	}
}
