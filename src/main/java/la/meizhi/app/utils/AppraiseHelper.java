package la.meizhi.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The app stores on this device that can show this app's page, for rating it there.
 */
public class AppraiseHelper {

    private final Context mContext;

    public AppraiseHelper(Context context) {
        mContext = context;
    }

    /**
     * Builds the ACTION_VIEW intent both methods use. appPackage is appended to the URI without
     * escaping.
     */
    private static Intent marketIntent(String appPackage) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
    }

    public List<AppInfo> getAppLists() {
        PackageManager pm = mContext.getPackageManager();
        // With flags 0, every resolving activity is listed. The result is an empty list when no
        // store handles the URI.
        List<ResolveInfo> infos = pm.queryIntentActivities(marketIntent(mContext.getPackageName()), 0);
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (ResolveInfo info : infos) {
            apps.add(new AppInfo(info.loadLabel(pm).toString(), info.activityInfo.packageName,
                    info.loadIcon(pm)));
        }
        return apps;
    }

    /**
     * Opens the page of appPackage in the store marketPackage.
     */
    public void launchAppDetail(String appPackage, String marketPackage) {
        Intent intent = marketIntent(appPackage);
        // Restricts the intent to marketPackage. If that package cannot handle it, startActivity
        // throws ActivityNotFoundException.
        intent.setPackage(marketPackage);
        // Required when mContext is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static class AppInfo {
        private final String mAppName;
        private final String mPackageName;
        private final Drawable mAppIcon;

        AppInfo(String appName, String packageName, Drawable appIcon) {
            mAppName = appName;
            mPackageName = packageName;
            mAppIcon = appIcon;
        }

        public String getAppName() {
            return mAppName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public Drawable getAppIcon() {
            return mAppIcon;
        }
    }
}
