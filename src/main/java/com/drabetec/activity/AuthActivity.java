/*
 * Runs the live check screen. CameraView opens the front camera and hands each preview frame to
 * onPreviewFrame, which passes it to InvokeSoLib and compares the returned count with the
 * best-photo count from SharedPrefCfgInstance. A delayed handler message, armed in onResume, fails
 * the check if that count is not reached in time. Both outcomes go through finishCheck, which
 * records the result in CollectInfoInstance and opens AuthResultActivity; mFinished stops later
 * frames and timeouts from repeating it.
 */
package com.drabetec.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.instance.SharedPrefCfgInstance;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.view.CameraView;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.auth.AuthResultActivity;

/**
 * The live (body) check: the face library keeps the preview frames that show a new pose; once
 * it holds the set count of best photos the check passes, and if time runs out first it fails.
 * Either way the result screen follows.
 */
public class AuthActivity extends BaseActivity implements Camera.PreviewCallback {

	private static final int MSG_LIVE_TIMEOUT = 0x81;
	/**
	 * 20 seconds, counted again from each resume, since onPause drops the pending message.
	 */
	private static final long LIVE_TIMEOUT = 20000L;

	private CameraView mCameraView;
	private TextView mTxtHint;
	private Camera.Size mPreviewSize;
	/**
	 * Set once by finishCheck and never cleared, so a later resume arms no new timeout.
	 */
	private boolean mFinished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		setTitleText(R.string.auth_title_live);
		MZAppBase.getApp().addActivity2AuthActivities(this);

		mTxtHint = (TextView) findViewById(R.id.auth_hint);
		mCameraView = (CameraView) findViewById(R.id.auth_camera);
		// Camera id 1 is asked for first; CameraView falls back to camera 0 when the device has
		// fewer cameras.
		mCameraView.setFirstCameraId(1);
		mCameraView.setPreviewCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTxtHint.setText(R.string.live_hint);
		if (!mFinished) {
			getHandler().sendEmptyMessageDelayed(MSG_LIVE_TIMEOUT, LIVE_TIMEOUT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the timeout here keeps it from firing while the screen is hidden; onResume arms
		// it afresh.
		getHandler().removeMessages(MSG_LIVE_TIMEOUT);
		mCameraView.releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mFinished) {
			return;
		}
		// Read from the camera on the first frame only, then reused for every later frame.
		if (mPreviewSize == null) {
			mPreviewSize = camera.getParameters().getPreviewSize();
		}
		int photos = InvokeSoLib.getInstance().addNV21Frame(data, mPreviewSize.width, mPreviewSize.height);
		// With a best-photo count of 3, the frame that makes the library's count reach 3 ends the
		// check as a success.
		if (photos >= SharedPrefCfgInstance.getInstance().getBestPhotoCount()) {
			finishCheck(true);
		}
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case MSG_LIVE_TIMEOUT:
			// The guard keeps a timeout from overwriting a success that a frame already recorded.
			if (!mFinished) {
				finishCheck(false);
			}
			break;
		}
	}

	private void finishCheck(boolean bodySuccess) {
		mFinished = true;
		getHandler().removeMessages(MSG_LIVE_TIMEOUT);
		mCameraView.stopPreview();
		CollectInfoInstance.getInstance().setBodySuccess(bodySuccess);
		startActivity(new Intent(this, AuthResultActivity.class));
	}
}
