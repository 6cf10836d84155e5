// Stand-in for android-gif-drawable (modified build) pl.droidsonroids.gif.GifViewUtils: shows a GIF's first frame in a plain ImageView.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public final class GifViewUtils {
    public static boolean setGifImageUri(ImageView view, Uri uri) {
        if (view == null || uri == null)
            return false;
        view.setImageURI(uri);
        return true;
    }

    /** asset: a file name under the app's assets. */
    public static boolean setGifImageAsset(ImageView view, String asset) {
        if (view == null || asset == null)
            return false;
        try (InputStream in = view.getContext().getAssets().open(asset)) {
            Bitmap frame = BitmapFactory.decodeStream(in);
            if (frame == null)
                return false;
            view.setImageBitmap(frame);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
