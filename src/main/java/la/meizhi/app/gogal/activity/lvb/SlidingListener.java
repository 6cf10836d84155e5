package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.ui.widget.slidinglayout.SlidingUpView;

/**
 * A user card over the room hides the overlay while it shows.
 */
public class SlidingListener implements SlidingUpView.OnSlidingListenenr {
	private final LvbActivity mActivity;

	public SlidingListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onSlidingShow() {
		if (mActivity.isOverlayVisible) {
			mActivity.toggleOverlay();
		}
	}

	@Override
	public void onSlidingDismiss() {
		if (!mActivity.isOverlayVisible) {
			mActivity.toggleOverlay();
		}
	}
}
