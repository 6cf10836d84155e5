// Stand-in for NodeMedia client cn.nodemedia.LivePublisher: the camera and live push are a device, not rebuilt; it reports its events.
package cn.nodemedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;

/** Events, on the main thread: 2000 publishing, 2001 published, 2002 failed, 2004 stopped, 2102 picture captured. */
public class LivePublisher {
    private static LivePublisherDelegate sDelegate;
    private static String sUrl;
    private static int sWidth = 640;
    private static int sHeight = 360;

    public static void init(Context context) {
    }

    public static void setDelegate(LivePublisherDelegate delegate) {
        sDelegate = delegate;
    }

    public static void setAudioParam(int bitrate, int profile) {
    }

    public static void setVideoParam(int width, int height, int fps, int bitrate, int profile) {
        sWidth = width;
        sHeight = height;
    }

    public static void setDenoiseEnable(boolean enable) {
    }

    /** There is no camera: the preview stays blank. */
    public static int startPreview(GLSurfaceView view, int cameraId, boolean frontMirror) {
        return 0;
    }

    public static int stopPreview() {
        return 0;
    }

    public static int startPublish(String url) {
        if (url == null || url.isEmpty()) {
            event(2002, "no publish url");
            return -1;
        }
        sUrl = url;
        event(2000, url);
        event(2001, url);
        return 0;
    }

    public static int stopPublish() {
        if (sUrl != null) {
            event(2004, sUrl);
            sUrl = null;
        }
        return 0;
    }

    public static int switchCamera() {
        return 0;
    }

    public static void setSmoothSkinLevel(int level) {
    }

    /** Saves the (blank) frame of the video size as a JPEG and reports 2102. */
    public static boolean capturePicture(String path) {
        if (path == null)
            return false;
        Bitmap frame = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
        event(2102, path);
        return true;
    }

    private static void event(final int event, final String msg) {
        final LivePublisherDelegate d = sDelegate;
        if (d != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    d.onEventCallback(event, msg);
                }
            });
    }
}
