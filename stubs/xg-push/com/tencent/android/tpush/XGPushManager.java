// Stand-in for XG push com.tencent.android.tpush.XGPushManager: push is a service, not rebuilt; registration succeeds with a device token.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    /** Binds an account to this device ("*" unbinds); nothing is pushed here. */
    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        // the token of this device for this app
        final String token = UUID.nameUUIDFromBytes(("xg:" + context.getPackageName()).getBytes())
                .toString().replace("-", "");
        if (callback != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    callback.onSuccess(token, 0);
                }
            });
    }
}
