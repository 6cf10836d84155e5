/*
 * Reads screen metrics, finds the status bar height, names the mobile operator, toggles the
 * translucent status flag and looks up a local IPv4 address. Every metric is read fresh from the
 * context's Resources on each call, and nothing is cached. getNetIp answers synchronously on the
 * calling thread through onSuccess or onFailed.
 */
package la.meizhi.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import la.meizhi.app.gogal.activity.callback.OnNetworkListener;

/**
 * Screen metrics, status bar, operator and address of this device.
 */
public class DeviceUtils {

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 3dp at
     * density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getStatusBarHeight(context.getResources());
    }

    /**
     * The system's status_bar_height, 25dp when it has none.
     */
    public static int getStatusBarHeight(Resources res) {
        // Looks up the framework's own dimen by name. An id of 0 means the resource is absent.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        DisplayMetrics dm = res.getDisplayMetrics();
        // Falls back to 25dp, rounded. At density 3.0 this gives 75px.
        return (int) (25 * dm.density + 0.5f);
    }

    public static int getVersionCode(Context context) {
        return AppInfoUtils.getAppVersionCode(context);
    }

    /**
     * The mobile operator's name, "" without a SIM.
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager and a null operator name both end as an empty string.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * Lets the content draw under the status bar.
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        // Edits a copy of the window's current attributes and sets them back, so every other flag
        // keeps its value.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (on) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        activity.getWindow().setAttributes(params);
    }

    /**
     * This device's IPv4 address on its network; onFailed when it has none.
     */
    public static void getNetIp(OnNetworkListener listener) {
        String ip = null;
        try {
            // Skips interfaces that are down or loopback and keeps the first IPv4 address found.
            // Later addresses and all IPv6 addresses are ignored.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (ip == null && address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a null interface enumeration, is logged. ip then keeps
            // whatever was found before the failure, so the listener is still called.
            Log.w("DeviceUtils", "getNetIp", e);
        }
        // The listener is called exactly once, on the calling thread.
        if (ip != null) {
            listener.onSuccess(ip);
        } else {
            listener.onFailed();
        }
    }
}
