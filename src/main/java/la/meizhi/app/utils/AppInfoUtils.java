/*
 * Reads facts about the running app from PackageManager and ActivityManager, such as its version,
 * process, debug flag and manifest meta-data, and checks whether other packages are installed or
 * its own task is in front. Channel name and id come from meta-data and are kept in static fields
 * after the first lookup, so later calls return that value whatever Context they pass.
 * getChannelId builds on the int and long meta-data getters, and isYYBCH builds on getChannelId.
 * When the app's own package is not found, lookups return 0, an empty string or null instead of
 * throwing.
 */
package la.meizhi.app.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.ArrayList;
import java.util.List;

public class AppInfoUtils {
    private static final String KEY_CHANNEL_ID = "ChannelId";
    private static final String KEY_CHANNEL_NAME = "InstallChannel";

    // channel id: 应用宝
    private static final String CH_YYB = "101001";

    private static final String APP_QQ = "com.tencent.mobileqq";

    /**
     * null means not read yet; the first successful read is reused by every later call.
     */
    private static String sChannelId = null;
    private static String sChannelName = null;

    public static int getAppVersionCode(Context context) {
        int version = 0;

        PackageManager pkgManager = context.getPackageManager();
        try {
            // Flags 0 ask only for basic package info; if the app's own package is not found, the
            // method returns 0.
            PackageInfo pkgInfo = pkgManager.getPackageInfo(context.getPackageName(), 0);
            if (null != pkgInfo) {
                version = pkgInfo.versionCode;
            }
        } catch (NameNotFoundException e) {
        }

        return version;
    }

    public static String getAppVersionName(Context context) {
        String version = "";

        PackageManager pkgManager = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pkgManager.getPackageInfo(context.getPackageName(), 0);
            if (null != pkgInfo) {
                version = pkgInfo.versionName;
            }
        } catch (NameNotFoundException e) {
        }

        return version;
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for the entry whose pid equals this process's pid; an empty string is returned
        // when none matches.
        for (RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE mirrors android:debuggable in the manifest, so a nonzero AND means
            // the installed app is debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    public static long getAppMetaDataLong(Context context, String key) {
        long channelId = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getLong returns 0 when the key is missing or holds another type, so 0 also
            // stands for "not set".
            channelId = appInfo.metaData.getLong(key);
        } catch (NameNotFoundException e) {
        }
        return channelId;
    }

    public static long getAppMetaDataInt(Context context, String key) {
        long channelId = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Numeric manifest meta-data is stored as an Integer, so getInt finds it where getLong
            // would not; the int is widened to the long return type.
            channelId = appInfo.metaData.getInt(key);
        } catch (NameNotFoundException e) {
        }
        return channelId;
    }

    public static String getAppMetaDataString(Context context, String key) {
        String channelName = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            channelName = appInfo.metaData.getString(key);
        } catch (NameNotFoundException e) {
        }
        return channelName;
    }

    public static String getChannelName(Context context) {
        // A null result is not cached, so a missing key is looked up again on every call.
        if (null != sChannelName) {
            return sChannelName;
        }
        sChannelName = AppInfoUtils.getAppMetaDataString(context, KEY_CHANNEL_NAME);
        return sChannelName;
    }

    public static String getChannelId(Context context) {
        if (null != sChannelId) {
            return sChannelId;
        }
        // The int lookup comes first and the long lookup is a fallback; for example, ChannelId
        // 101001 is found by getInt and cached as "101001".
        long id = AppInfoUtils.getAppMetaDataInt(context, KEY_CHANNEL_ID);
        if (0 == id) {
            id = AppInfoUtils.getAppMetaDataLong(context, KEY_CHANNEL_ID);
        }
        // If both lookups give 0, "0" is cached and returned, so this method does not return null.
        sChannelId = String.valueOf(id);
        return sChannelId;
    }

    public static boolean isYYBCH(Context context) {
        String chid = AppInfoUtils.getChannelId(context);
        // The string comparison is exact, so "101001" matches and a value with extra characters
        // does not.
        return (null != chid && chid.equals(CH_YYB));
    }

    public static boolean isMainUIRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent task, whose base and top activities are checked below.
        List<?> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo.isEmpty()) {
            return false;
        }
        RunningTaskInfo task = (RunningTaskInfo) tasksInfo.get(0);
        ComponentName appBottom = task.baseActivity;
        ComponentName topActivity = task.topActivity;
        String appBottomClzName = "";
        String appTopClsName = "";
        if (null != appBottom) {
            appBottomClzName = appBottom.getClassName();
        }
        if (topActivity != null) {
            appTopClsName = topActivity.getClassName();
        }
        // True only when the top and base activity classes both start with this app's package name
        // and the task has more than one running activity; for example, numRunning 1 gives false.
        // A missing component leaves an empty name, which fails the test.
        return appTopClsName.startsWith(context.getPackageName())
                && (task.numRunning > 1 &&
                appBottomClzName.startsWith(context.getPackageName()));
    }

    public static boolean isAppInstalled(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 list every installed package; their names are collected and then searched for an
        // exact match of targetPackage.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (null != installedPackages) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo info = installedPackages.get(i);
                String pkgName = info.packageName;
                packageNames.add(pkgName);
            }
        }
        return packageNames.contains(targetPackage);
    }

    public static boolean isQQInstalled(Context context) {
        return isAppInstalled(context, APP_QQ);
    }
}
