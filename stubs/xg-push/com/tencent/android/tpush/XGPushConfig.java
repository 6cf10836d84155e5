// Stand-in for XG push com.tencent.android.tpush.XGPushConfig (push is a service, not rebuilt).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean debug) {
    }
}
