/*
 * Hands a bitmap to StoragePathUtils.saveImageToGallery and, when a file comes back, tells the
 * listener its file, name and file uri. A listener set after a save misses it, and a failed save
 * or null bitmap calls nothing.
 */
package la.meizhi.app.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import la.meizhi.app.utils.StoragePathUtils;

/**
 * Saves a bitmap into the app's image directory, where the gallery finds it.
 */
public class SaveBitmapHelper {

    public interface OnBitmapSaveListener {
        void onSaveSuccess(File file, String fileName, Uri uri);
    }

    private final Context mContext;
    private OnBitmapSaveListener mListener;

    public SaveBitmapHelper(Context context) {
        mContext = context;
    }

    public void setOnBitmapSaveListener(OnBitmapSaveListener listener) {
        mListener = listener;
    }

    public void saveBitmapToMeizhi(Bitmap bitmap) {
        File file = StoragePathUtils.saveImageToGallery(mContext, bitmap);
        if (file != null && mListener != null) {
            mListener.onSaveSuccess(file, file.getName(), Uri.fromFile(file));
        }
    }
}
