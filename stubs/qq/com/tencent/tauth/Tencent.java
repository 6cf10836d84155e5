// Stand-in for the QQ open SDK com.tencent.tauth.Tencent: QQ sign-in and share are services, not rebuilt.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Acts as QQ after the user has acted: login answers the listener with a token and an open id for
 * a local account, a share answers done. Answers come on the main thread, straight to the listener.
 */
public class Tencent {
    private static final long EXPIRES_IN = 90L * 24 * 3600;

    private final String mAppId;
    private final Context mContext;
    private String mOpenId;
    private String mAccessToken;
    private long mExpireTime;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        // the local account's open id stays the same for this app on this machine
        setOpenId(UUID.nameUUIDFromBytes((mAppId + ":" + mContext.getPackageName()).getBytes())
                .toString().replace("-", "").toUpperCase());
        setAccessToken(UUID.randomUUID().toString().replace("-", "").toUpperCase(), String.valueOf(EXPIRES_IN));
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0).put("openid", mOpenId).put("access_token", mAccessToken)
                    .put("expires_in", String.valueOf(EXPIRES_IN));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, answer);
        return 0;
    }

    public void logout(Context context) {
        mOpenId = null;
        mAccessToken = null;
        mExpireTime = 0;
    }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String token, String expiresIn) {
        mAccessToken = token;
        try {
            mExpireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            mExpireTime = 0;
        }
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /** The time, in ms, at which the token expires. */
    public long getExpiresIn() {
        return mExpireTime;
    }

    public QQToken getQQToken() {
        return new QQToken();
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpireTime;
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, new JSONObject());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, new JSONObject());
    }

    /** Answers reach the listener directly, so no result comes back through an activity result. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private static void complete(final IUiListener listener, final Object response) {
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onComplete(response);
                }
            });
    }
}
