package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.utils.ActivityHelper;

/**
 * A tap on a viewer's head (its tag is the user) opens their page.
 */
public class OnlineUserClickListener implements View.OnClickListener {
	private final LvbActivity mActivity;

	public OnlineUserClickListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof UserInfo) {
			ActivityHelper.showUser(mActivity, (UserInfo) v.getTag());
		}
	}
}
