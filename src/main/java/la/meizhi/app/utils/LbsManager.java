package la.meizhi.app.utils;

import android.app.Application;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * Single location fixes through Tencent location; keeps the last fix and reports each result to
 * the callback set.
 */
public class LbsManager {
    private static final String TAG = "LbsManager";

    private static LbsCallback sCallback;
    private static TencentLocation sLocation;

    private static final TencentLocationListener LISTENER = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            if (error == TencentLocation.ERROR_OK && location != null) {
                sLocation = location;
                LbsCallback callback = sCallback;
                if (callback != null) {
                    callback.locationSuccCallback(location);
                }
            } else {
                Log.w(TAG, "location error " + error + ": " + reason);
                fail(error);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    };

    public static void setCallback(LbsCallback callback) {
        sCallback = callback;
    }

    /**
     * Asks for one fresh fix with address and nearby places; the answer comes on the main thread.
     */
    public static void getLocation(Application app) {
        int error;
        try {
            TencentLocationRequest request = TencentLocationRequest.create()
                    .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_POI);
            error = TencentLocationManager.getInstance(app)
                    .requestSingleFreshLocation(request, LISTENER, Looper.getMainLooper());
        } catch (Throwable t) {
            // e.g. the SDK's native part is missing on this system
            Log.w(TAG, "location unavailable", t);
            error = TencentLocation.ERROR_UNKNOWN;
        }
        if (error != 0) {
            fail(error);
        }
    }

    private static void fail(int error) {
        LbsCallback callback = sCallback;
        if (callback != null) {
            callback.locationFailCallback(error);
        }
    }

    /** The last fix, null before the first. */
    public static TencentLocation getLBS() {
        return sLocation;
    }

    public static double getLatitude() {
        return sLocation == null ? 0 : sLocation.getLatitude();
    }

    public static double getLongitude() {
        return sLocation == null ? 0 : sLocation.getLongitude();
    }

    /** Names of the places near the last fix. */
    public static List<String> getPOI() {
        List<String> names = new ArrayList<String>();
        if (sLocation != null && sLocation.getPoiList() != null) {
            for (TencentPoi poi : sLocation.getPoiList()) {
                names.add(poi.getName());
            }
        }
        return names;
    }
}
