// Stand-in for com.yn.yqassistsdk.YqAssist: opens the system screen that grants drawing over other apps.
package com.yn.yqassistsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class YqAssist {
    public static void openFloatPermission(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
