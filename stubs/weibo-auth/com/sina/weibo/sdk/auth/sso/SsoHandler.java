// Stand-in for the Weibo SDK com.sina.weibo.sdk.auth.sso.SsoHandler: Weibo sign-in is a service, not rebuilt.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

/**
 * Acts as Weibo after the user has agreed: authorize answers the listener, on the main thread, with
 * a fresh token and the uid of the local account. Nothing comes back through an activity result.
 */
public class SsoHandler {
    private static final long EXPIRES_IN = 30L * 24 * 3600;

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", localUid(mActivity, mAuthInfo.getAppKey()));
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** The local account's uid: the same for this app on this machine. */
    public static String localUid(Context context, String appKey) {
        long bits = UUID.nameUUIDFromBytes((appKey + ":" + context.getPackageName()).getBytes())
                .getMostSignificantBits();
        return String.valueOf(1000000000L + Math.abs(bits % 9000000000L));
    }
}
