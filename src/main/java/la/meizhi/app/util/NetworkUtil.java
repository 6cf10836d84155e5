/*
 * Returns the network type code from NetworkUtils.getNetWorkType, where the meaning of each code
 * is defined.
 */
package la.meizhi.app.util;

import android.content.Context;

import la.meizhi.app.utils.NetworkUtils;

public class NetworkUtil {

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetWorkType(context);
    }
}
