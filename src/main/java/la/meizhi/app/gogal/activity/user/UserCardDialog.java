package la.meizhi.app.gogal.activity.user;

import android.app.Activity;

import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.slidinglayout.SlidingPanel;

/**
 * The user card of the live screen: UserWidget under the names LvbActivity uses.
 */
public class UserCardDialog extends UserWidget {

	public UserCardDialog(Activity activity, UserInfo user) {
		super(activity, user, 0, false);
	}

	public void setSlidingPanel(SlidingPanel panel) {
		setWidgetContainer(panel);
	}

	public void setListener(OnFollowStateChanged listener) {
		setChangedListener(listener);
	}
}
