package la.meizhi.app.gogal.activity.home;

import android.content.Context;
import android.graphics.Bitmap;

import la.meizhi.app.ui.bitmap.FastBlur;

/**
 * FastBlur under the name the home, live and user screens use: a blurred copy of the bitmap.
 */
public class FastblurView {

    public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
        return FastBlur.doBlur(bitmap, radius, false);
    }
}
