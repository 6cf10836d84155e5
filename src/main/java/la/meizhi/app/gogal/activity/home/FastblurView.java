package la.meizhi.app.gogal.activity.home;

import android.content.Context;
import android.graphics.Bitmap;

import la.meizhi.app.ui.bitmap.FastBlur;

/**
 * Blurs a copy of a bitmap (the blurred backgrounds of user pages and live rooms).
 */
public class FastblurView extends FastBlur {

    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        return doBlur(sentBitmap, radius, false);
    }
}
