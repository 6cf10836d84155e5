/*
 * Passes the device ID lookup straight to Device.getDeviceId with the given context.
 */
package la.meizhi.app.util;

import android.content.Context;

import la.meizhi.app.utils.Device;

public class DeviceUtil {

    public static String getDeviceId(Context context) {
        return Device.getDeviceId(context);
    }
}
