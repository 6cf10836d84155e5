package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

import cn.nodemedia.LivePublisher;

/**
 * Turns the camera round (front or back) for the picture.
 */
public class CaptureStopListener implements View.OnClickListener {
	private final LvbActivity mActivity;

	public CaptureStopListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		LivePublisher.switchCamera();
	}
}
