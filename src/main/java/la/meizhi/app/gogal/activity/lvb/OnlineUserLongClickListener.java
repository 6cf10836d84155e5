package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

import la.meizhi.app.gogal.entity.UserInfo;

/**
 * A long press on a viewer's head starts a message to them ("@name ").
 */
public class OnlineUserLongClickListener implements View.OnLongClickListener {
	private final LvbActivity mActivity;

	public OnlineUserLongClickListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		if (!(v.getTag() instanceof UserInfo)) {
			return false;
		}
		String ait = "@" + ((UserInfo) v.getTag()).userName + " ";
		mActivity.msgInput.setText(ait);
		mActivity.msgInput.setSelection(ait.length());
		mActivity.switchToInputMode();
		return true;
	}
}
