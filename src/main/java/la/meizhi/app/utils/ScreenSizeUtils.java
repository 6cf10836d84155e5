/*
 * Reads the screen size from the context's resource display metrics, returned whole or as a
 * two-element pixel array with width at index 0 and height at index 1.
 */
package la.meizhi.app.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenSizeUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
