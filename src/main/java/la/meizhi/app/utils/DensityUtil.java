package la.meizhi.app.utils;

import android.content.Context;

/**
 * dip2px under the name one dialog uses; see DeviceUtils.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return DeviceUtils.dip2px(context, dpValue);
    }
}
