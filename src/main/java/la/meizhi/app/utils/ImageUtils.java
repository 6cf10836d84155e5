package la.meizhi.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image checks and the shrinking done before an upload.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /** Longest side, in pixels, of an image made ready for upload. */
    private static final int MAX_SIDE = 1280;

    private static final int JPEG_QUALITY = 80;

    public interface IProcessImageCallback {
        /**
         * @param path the processed file, or null when the image could not be read
         */
        void onFinish(String path);
    }

    public static boolean isGif(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[4];
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * A picture at least three times as high as it is wide.
     */
    public static boolean isLongPic(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight >= options.outWidth * 3;
    }

    /**
     * Decodes the file scaled down by a power of two until its longest side is at most 1280.
     */
    public static Bitmap compressImageByDime(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static byte[] bitmap2Byte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    public static void processImageAync(Context context, String path, IProcessImageCallback callback) {
        processImageAync(context, path, "IMG_" + System.currentTimeMillis(), callback);
    }

    /**
     * On a worker thread, writes a shrunk jpg copy of the image to the cache directory under the
     * given name and hands its path to the callback. A gif is passed on as it is.
     */
    public static void processImageAync(final Context context, final String path, final String name,
                                        final IProcessImageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = process(context, path, name);
                if (callback != null) {
                    callback.onFinish(result);
                }
            }
        }, TAG).start();
    }

    private static String process(Context context, String path, String name) {
        if (path == null) {
            return null;
        }
        if (isGif(path)) {
            return path;
        }
        Bitmap bitmap = compressImageByDime(path);
        if (bitmap == null) {
            return null;
        }
        File out = new File(context.getCacheDir(), name + ".jpg");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            android.util.Log.e(TAG, "process image failed", e);
            return null;
        } finally {
            close(os);
        }
    }

    /**
     * Decodes the picture behind uri, closing the stream; null when it can't be opened or decoded.
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
