package la.meizhi.app.gogal.activity.lvb;

import android.graphics.BitmapFactory;
import android.view.View;

import cn.nodemedia.LivePublisher;
import la.meizhi.app.util.FileUtil;

/**
 * Takes a picture of the live video for a new product, then asks to use it.
 */
public class CaptureStartListener implements View.OnClickListener {
	private final LvbActivity mActivity;

	public CaptureStartListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		String path = FileUtil.createImagePath();
		if (path != null && LivePublisher.capturePicture(path)) {
			mActivity.pickedImagePath = path;
			mActivity.screenCaptureBitmap = BitmapFactory.decodeFile(path);
			mActivity.screenCaptureDialog.dismiss();
			mActivity.showCaptureConfirm();
		}
	}
}
