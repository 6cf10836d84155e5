/*
 * Reads the device's active connection from the ConnectivityManager and reduces it to a connected
 * flag, one of five int codes, or a short label for that code. getActiveInfo is the single lookup
 * behind hasInternet and getNetWorkType, and getNetWorkTypeString maps the code from
 * getNetWorkType to text. Every answer reflects the connection at the moment of the call; nothing
 * is cached. The Wi-Fi MAC address comes separately, from the WifiManager.
 */
package la.meizhi.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Network state. Types: 0 none, 1 wifi, 2 2G, 3 3G, 4 4G or newer.
 */
public class NetworkUtils {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;

    /**
     * Null when the service is missing or no network is active; callers treat both cases as no
     * connection.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean hasInternet(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A network that is active but still connecting, or has dropped, counts as none: an active
        // network whose isConnected is false returns 0.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Any connected network that is not Wi-Fi is classed by its subtype. A subtype not listed
        // here, LTE included, falls to TYPE_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TYPE_3G;
            default:
                return TYPE_4G;
        }
    }

    public static String getNetWorkTypeString(Context context) {
        switch (getNetWorkType(context)) {
            case TYPE_WIFI:
                return "wifi";
            case TYPE_2G:
                return "2g";
            case TYPE_3G:
                return "3g";
            case TYPE_4G:
                return "4g";
            default:
                return "none";
        }
    }

    /**
     * The Wi-Fi MAC address, or null when there is none.
     */
    public static String getWifiMacAddress(Context context) {
        // The manager is fetched through the application context, and a missing manager or
        // connection info gives null rather than an exception.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
