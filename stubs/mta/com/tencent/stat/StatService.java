// Stand-in for MTA statistics com.tencent.stat.StatService: analytics is a service, not rebuilt; nothing is reported.
package com.tencent.stat;

import android.content.Context;

public class StatService {
    /**
     * Always returns true without contacting MTA, so no session is started and nothing is
     * reported.
     */
    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        return true;
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onStop(Context context) {
    }

    public static void onLowMemory(Context context) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void reportException(Context context, Throwable e) {
    }
}
