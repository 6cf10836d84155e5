package la.meizhi.app.gogal.activity.lvb;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the bubble layer go to the room's gesture detector.
 */
public class BubbleTouchListener implements View.OnTouchListener {
	private final LvbActivity mActivity;

	public BubbleTouchListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mActivity.gestureDetector.onTouchEvent(event);
	}
}
