package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.ui.widget.ResizeRelativeLayout;

/**
 * The overlay shrinks when the keyboard opens and grows back when it closes.
 */
public class PopupLayoutListener implements ResizeRelativeLayout.OnResizeRelativeListener {
	private final LvbActivity mActivity;

	public PopupLayoutListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void OnResizeRelative(int w, int h, int oldw, int oldh) {
		if (oldh > 0 && h > oldh) {
			mActivity.showOverlay();
		} else if (oldh > 0 && h < oldh) {
			mActivity.switchToInputMode();
		}
	}
}
