/*
 * Aliases over LbsManager's static state. Set the callback first, because it receives the result
 * of each requestLocation or startLocation. The getters read the last fix that LbsManager stored.
 */
package la.meizhi.app.util;

import android.app.Application;

import com.tencent.map.geolocation.TencentLocation;

import la.meizhi.app.utils.LbsCallback;
import la.meizhi.app.utils.LbsManager;

/**
 * The location under the names the live screens use; LbsManager does the work.
 */
public class LocationHelper {

    /**
     * LbsManager holds a single callback, so this replaces any earlier one.
     */
    public static void setCallback(LbsCallback callback) {
        LbsManager.setCallback(callback);
    }

    public static void setLocationCallback(LbsCallback callback) {
        LbsManager.setCallback(callback);
    }

    public static void requestLocation(Application app) {
        LbsManager.getLocation(app);
    }

    public static void startLocation(Application app) {
        LbsManager.getLocation(app);
    }

    /**
     * Returns null before the first successful fix.
     */
    public static TencentLocation getLocation() {
        return LbsManager.getLBS();
    }

    public static TencentLocation getLastLocation() {
        return LbsManager.getLBS();
    }

    /**
     * Returns 0 before the first successful fix, as does getLongitude.
     */
    public static double getLatitude() {
        return LbsManager.getLatitude();
    }

    public static double getLongitude() {
        return LbsManager.getLongitude();
    }
}
