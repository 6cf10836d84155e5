// Stand-in for Bugly (IM SDK build) com.tencent.bugly.imsdk.crashreport.CrashReport: crash reporting is a service, not rebuilt.
package com.tencent.bugly.imsdk.crashreport;

import android.content.Context;

public class CrashReport {
    /**
     * Does nothing, so no crash is caught or reported, unlike Bugly's own init.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static void putUserData(Context context, String key, String value) {
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            return this;
        }

        public UserStrategy setAppVersion(String version) {
            return this;
        }

        public UserStrategy setAppReportDelay(long delay) {
            return this;
        }
    }
}
