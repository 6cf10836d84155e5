package la.meizhi.app.gogal.activity.lvb;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the chat list closes the keyboard and brings the overlay back; the list still scrolls.
 */
public class MsgListTouchListener implements View.OnTouchListener {
	private final LvbActivity mActivity;

	public MsgListTouchListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mActivity.hideMsgIputKeyboard()) {
			mActivity.showOverlay();
		}
		return false;
	}
}
