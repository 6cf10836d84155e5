package la.meizhi.app.utils;

import android.content.Context;

import la.meizhi.app.gogal.AppImp;

public class CoverPictureCacheUtils {
    /**
     * Keys name the cover kind. The user id at the moment of each put or get is prepended to them,
     * so the stored key follows the user who is logged in.
     */
    public final static String KEY_AMUSE = "AMUSE";
    public final static String KEY_PRODUCT = "PRODUCT";

    private static String userKey(String key) {
        return AppImp.getApp().getAS().getUserId() + "_" + key;
    }

    public static void put(Context cxt, String key, String value) {
        SharedPreferencesUtils.put(cxt, userKey(key), value);
    }

    public static String get(Context cxt, String key) {
        return String.valueOf(SharedPreferencesUtils.get(cxt, userKey(key), ""));
    }
}
