/*
 * Stores, reads and wipes string values in one private preferences file. Every call opens that
 * file by name again, so any context of the app sees the same data.
 */
package la.meizhi.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in one preferences file of their own.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply makes the value visible to get at once, but writes it to disk later.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
