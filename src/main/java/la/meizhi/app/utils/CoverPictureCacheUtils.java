package la.meizhi.app.utils;

import android.content.Context;

import la.meizhi.app.gogal.AppImp;

public class CoverPictureCacheUtils {
    /**
     * Keys are built once at class load from the user id at that moment. They stay the same if the
     * user changes later.
     */
    public final static String KEY_AMUSE = AppImp.getApp().getAS().getUserId() + "_" + "AMUSE";
    public final static String KEY_PRODUCT = AppImp.getApp().getAS().getUserId() + "_" + "PRODUCT";

    public static void put(Context cxt, String key, String value) {
        SharedPreferencesUtils.put(cxt, key, value);
    }

    public static String get(Context cxt, String key) {
        return String.valueOf(SharedPreferencesUtils.get(cxt, key, ""));
    }
}
