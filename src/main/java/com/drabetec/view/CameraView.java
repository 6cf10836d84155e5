package com.drabetec.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Camera preview: opens the chosen camera when the surface is there and hands each preview
 * frame to the preview callback.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;
	private int mCameraId = 0;
	private Camera.PreviewCallback mPreviewCallback;

	public CameraView(Context context) {
		this(context, null);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/** The camera to open, e.g. 1 for the front one; camera 0 if the device lacks it. */
	public void setFirstCameraId(int cameraId) {
		mCameraId = cameraId;
	}

	/** Full screen fills the parent; otherwise the size set by the screen stays. */
	public void setFullScreen(boolean fullScreen) {
		if (fullScreen && getLayoutParams() != null) {
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			setLayoutParams(params);
		}
	}

	public Camera.PreviewCallback getPreviewCallback() {
		return mPreviewCallback;
	}

	public void setPreviewCallback(Camera.PreviewCallback callback) {
		mPreviewCallback = callback;
		if (mCamera != null) {
			mCamera.setPreviewCallback(callback);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		releaseCamera();
		int cameraId = mCameraId < Camera.getNumberOfCameras() ? mCameraId : 0;
		try {
			mCamera = Camera.open(cameraId);
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(mPreviewCallback);
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	public void stopPreview() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
	}

	public void releaseCamera() {
		if (mCamera != null) {
			stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
