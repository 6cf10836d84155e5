/*
 * On a login broadcast, marks LvbActivity logged in and joins the chat group.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A login during the live joins its chat group.
 */
public class LoginSuccessReceiver extends BroadcastReceiver {
	private final LvbActivity mActivity;

	public LoginSuccessReceiver(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Set before the join, so it holds even when the join fails.
		mActivity.isLoggedIn = true;
		mActivity.joinChatGroup();
	}
}
