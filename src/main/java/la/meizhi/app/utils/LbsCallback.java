/*
 * Receives the outcome of a location request: locationSuccCallback with the fix, or
 * locationFailCallback with the error code.
 */
package la.meizhi.app.utils;

import com.tencent.map.geolocation.TencentLocation;

/**
 * The result of one LbsManager.getLocation.
 */
public abstract class LbsCallback {
    public abstract void locationSuccCallback(TencentLocation location);

    public abstract void locationFailCallback(int errorcode);
}
