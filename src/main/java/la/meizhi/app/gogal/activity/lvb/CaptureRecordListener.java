package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

/**
 * Picks the new product's picture from the album.
 */
public class CaptureRecordListener implements View.OnClickListener {
	private final LvbActivity mActivity;

	public CaptureRecordListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.openImageAlbum();
	}
}
