/*
 * Reports the end of the cover upload to CreateLVBActivity's handler: the uploaded file name on
 * success, a bare error message code on failure.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.utils.upload.IUpLoadListener;

/**
 * The cover's upload.
 */
public class ImageUploadCallback implements IUpLoadListener {
	private final CreateLVBActivity mActivity;

	public ImageUploadCallback(CreateLVBActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onUpLoadSuccess(String fileName) {
		mActivity.getHandler().obtainMessage(CreateLVBActivity.MSG_UPLOAD_COVER_OK, fileName).sendToTarget();
	}

	/**
	 * Progress is ignored.
	 */
	@Override
	public void onUploadProgress(double percent) {
	}

	@Override
	public void onUploadFailed(int errorCode, String errorMsg) {
		// The error code and text are dropped.
		mActivity.getHandler().sendEmptyMessage(CreateLVBActivity.MSG_UPLOAD_COVER_ERR);
	}
}
