package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

import la.meizhi.app.gogal.activity.user.UserWidget;

/**
 * A follow changed on the host's card shows or hides the room's follow button.
 */
public class UserCardListener implements UserWidget.OnFollowStateChanged {
	private final LvbActivity mActivity;

	public UserCardListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onChanged(boolean followed) {
		mActivity.focusButton.setVisibility(followed ? View.GONE : View.VISIBLE);
	}
}
