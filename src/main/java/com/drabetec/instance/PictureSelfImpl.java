/*
 * Passes each preview frame of the self-photo screen to PictureSelfCheckInstance.checkFrame,
 * together with the preview size, which it reads once and keeps.
 */
package com.drabetec.instance;

import android.hardware.Camera;

import com.drabetec.activity.PictureActivity;
import com.drabetec.view.CameraView;

/**
 * Hands the self-photo screen's preview frames to the environment check.
 */
public class PictureSelfImpl implements Camera.PreviewCallback {

	private PictureActivity mActivity;
	private Camera.Size mPreviewSize;

	public PictureSelfImpl(PictureActivity activity, CameraView cameraView) {
		mActivity = activity;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mPreviewSize == null) {
			mPreviewSize = camera.getParameters().getPreviewSize();
		}
		// getInstance(Context) creates the check on first use; checkFrame still ignores frames
		// until Init and setHandler have been called.
		PictureSelfCheckInstance.getInstance(mActivity).checkFrame(data, mPreviewSize.width, mPreviewSize.height);
	}
}
