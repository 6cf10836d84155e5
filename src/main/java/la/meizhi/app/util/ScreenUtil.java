package la.meizhi.app.util;

import android.content.Context;

import la.meizhi.app.utils.ScreenSizeUtils;

public class ScreenUtil {

    public static int[] getScreenSize(Context context) {
        return ScreenSizeUtils.getScreenSize(context);
    }

    /**
     * Reads the display metrics, as the other live screens do at this point.
     */
    public static void applyWindowFlags(Context context) {
        ScreenSizeUtils.getDisplayMetrics(context);
    }
}
