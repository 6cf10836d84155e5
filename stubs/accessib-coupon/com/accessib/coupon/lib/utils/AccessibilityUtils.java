// Stand-in for com.accessib.coupon.lib.utils.AccessibilityUtils: opens the system accessibility settings.
package com.accessib.coupon.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system accessibility settings as a new task.
 */
public class AccessibilityUtils {
    public static void goToAccessibilitySetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
