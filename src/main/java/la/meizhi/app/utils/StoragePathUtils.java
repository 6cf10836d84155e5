package la.meizhi.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the app keeps its files on external storage: images, image cache and the update apk.
 */
public class StoragePathUtils {

    private static final String TAG = "StoragePathUtils";

    private static final String ROOT = "meizhi";

    private static String getRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT;
    }

    private static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String getImgDir() {
        return getRoot() + File.separator + "image";
    }

    /**
     * A new jpg path in the image directory, or null when there is no writable storage.
     */
    public static String getImgPath() {
        if (!isMounted() || !FileUtils.checkDirAndCreate(getImgDir())) {
            return null;
        }
        return getImgDir() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getImgCachePath() {
        return getRoot() + File.separator + "cache" + File.separator + "image";
    }

    public static String getAPK() {
        String dir = getRoot() + File.separator + "download";
        FileUtils.checkDirAndCreate(dir);
        return dir + File.separator + "update.apk";
    }

    /**
     * True for the DCIM directory and the directories right under it (DCIM/Camera).
     */
    public static boolean isDCIMDir(File dir) {
        if (dir == null) {
            return false;
        }
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return dcim.equals(dir) || dcim.equals(dir.getParentFile());
    }

    /**
     * Writes the bitmap as a jpg into the image directory and has the media scanner add it to
     * the gallery.
     *
     * @return the file written, or null when it could not be
     */
    public static File saveImageToGallery(Context context, Bitmap bitmap) {
        String path = getImgPath();
        if (bitmap == null || path == null) {
            return null;
        }
        File file = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            android.util.Log.e(TAG, "save image failed", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        return file;
    }
}
