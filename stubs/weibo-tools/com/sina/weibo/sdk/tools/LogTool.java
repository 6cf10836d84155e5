// Stand-in for com.sina.weibo.sdk.tools.LogTool (an app helper shipped with the Weibo SDK): debug logging.
package com.sina.weibo.sdk.tools;

import android.util.Log;

public class LogTool {
    public static void logK(String msg) {
        Log.d("LogTool", String.valueOf(msg));
    }
}
