/*
 * Delegates camera capture, URI-to-path lookup and media scanning to SystemCameraUtils. Each pair
 * of methods here gives two names for the same underlying call.
 */
package la.meizhi.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import la.meizhi.app.utils.SystemCameraUtils;

/**
 * Camera and gallery helpers under the names the live screens use; see SystemCameraUtils.
 */
public class ImageUtil {

    /**
     * Both intent builders return SystemCameraUtils' intent with the uri passed unchanged.
     * Starting the intent is left to the caller.
     */
    public static Intent buildCameraIntent(Context context, Uri uri) {
        return SystemCameraUtils.getStarCamerIntent(context, uri);
    }

    public static Intent getCaptureIntent(Context context, Uri uri) {
        return SystemCameraUtils.getStarCamerIntent(context, uri);
    }

    /**
     * getImagePath and getPathFromUri both resolve the uri through getMediaPathFromUri.
     */
    public static String getImagePath(Context context, Uri uri) {
        return SystemCameraUtils.getMediaPathFromUri(context, uri);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return SystemCameraUtils.getMediaPathFromUri(context, uri);
    }

    /**
     * scanImages and addToGallery hand the same paths array to scanPicture.
     */
    public static void scanImages(Context context, String[] paths) {
        SystemCameraUtils.scanPicture(context, paths);
    }

    public static void addToGallery(Context context, String[] paths) {
        SystemCameraUtils.scanPicture(context, paths);
    }
}
