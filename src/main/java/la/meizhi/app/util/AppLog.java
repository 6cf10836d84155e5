/*
 * Forwards log calls to utils.Log under alias names. d and debug go to Log.d, info to Log.i, e,
 * error and debugError to Log.e, and both w overloads to Log.w.
 */
package la.meizhi.app.util;

import la.meizhi.app.utils.Log;

/**
 * The log under the names the live screens use; it writes through utils.Log.
 */
public class AppLog {

    /**
     * Prints only when Constant.DEBUG is true, because utils.Log.d checks that flag. The same
     * applies to debug.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debugError(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Also gated by Constant.DEBUG inside Log.i, unlike the warning and error aliases.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
