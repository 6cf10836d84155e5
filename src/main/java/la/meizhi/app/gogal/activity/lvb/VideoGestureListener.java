package la.meizhi.app.gogal.activity.lvb;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on the video: a viewer's tap praises, a sideways fling hides or shows the overlay.
 */
public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final LvbActivity mActivity;

	public VideoGestureListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (!mActivity.isCreator) {
			mActivity.sendPraise();
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			mActivity.toggleOverlay();
		}
		return true;
	}
}
