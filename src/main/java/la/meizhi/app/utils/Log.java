/*
 * Wraps android.util.Log. Verbose, debug and info output appears only when Constant.DEBUG is true,
 * while warnings and errors are always logged. The one-argument d and e use the fixed tag "gogal".
 */
package la.meizhi.app.utils;

import la.meizhi.app.Constant;

/**
 * The app's log: android.util.Log, with debug, verbose and info output only in debug builds.
 */
public class Log {
    /**
     * The tag used by the single-argument d and e.
     */
    private static final String TAG = "gogal";

    public static void v(String tag, String msg) {
        // String.valueOf passes a null msg through as the text "null". Every message overload here
        // does the same.
        if (Constant.DEBUG) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (Constant.DEBUG) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (Constant.DEBUG) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    /**
     * Logs only the throwable and its stack trace, with no message text.
     */
    public static void w(String tag, Throwable tr) {
        android.util.Log.w(tag, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    /**
     * Errors are logged regardless of Constant.DEBUG, as are warnings.
     */
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
