/*
 * Runs a camera preview on a SurfaceView. It registers as the holder's callback, opens the camera
 * once a valid surface exists, and tears it down when the surface goes away or destroyCamera is
 * called. openCamera prefers the first front-facing camera, falls back to camera 0, and sets the
 * preview orientation from the screen rotation. destroyCamera also unregisters the callback, so
 * after it has run a new surface does not reopen the camera.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import la.meizhi.app.utils.Log;

/**
 * The camera preview behind the start-live form: opens the front camera (or the first one) on the
 * surface while the screen shows and releases it in destroyCamera.
 */
public class CameraCallback implements SurfaceHolder.Callback {
    private static final String TAG = "CameraCallback";

    private CLVBStartActivity mActivity;
    private SurfaceView mSurfaceView;
    private Display mDisplay;
    private Camera mCamera;

    public CameraCallback(CLVBStartActivity activity, SurfaceView surfaceView, Display display) {
        mActivity = activity;
        mSurfaceView = surfaceView;
        mDisplay = display;
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // If the surface already exists, surfaceCreated will not come for it, so the camera is
        // opened here.
        if (holder.getSurface() != null && holder.getSurface().isValid())
            openCamera(holder);
    }

    private void openCamera(SurfaceHolder holder) {
        // Prevents a second open when both the constructor and surfaceCreated see a valid surface.
        if (mCamera != null)
            return;
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
            // With no cameras the loop leaves id at 0, and there is nothing to open.
            if (Camera.getNumberOfCameras() == 0)
                return;
            mCamera = Camera.open(id);
            mCamera.setDisplayOrientation(orientation());
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera preview failed", e);
            // Any failure releases whatever was opened and removes the callback.
            destroyCamera();
        }
    }

    private int orientation() {
        // The angle works out to (90 − rotation degrees) mod 360: rotation 270 gives 90 − 270 +
        // 360 = 180, and rotation 0 gives 90.
        switch (mDisplay.getRotation()) {
            case Surface.ROTATION_90:
                return 0;
            case Surface.ROTATION_180:
                return 270;
            case Surface.ROTATION_270:
                return 180;
            default:
                return 90;
        }
    }

    public void destroyCamera() {
        mSurfaceView.getHolder().removeCallback(this);
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                Log.e(TAG, "stop preview", e);
            }
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        destroyCamera();
    }
}
