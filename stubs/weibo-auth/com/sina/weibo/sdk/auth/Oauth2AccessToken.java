// Stand-in for the Weibo SDK com.sina.weibo.sdk.auth.Oauth2AccessToken: a sign-in's uid and token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mToken = "";
    private long mExpiresTime;

    public Oauth2AccessToken(String uid, String token, long expiresTime) {
        mUid = uid;
        mToken = token;
        mExpiresTime = expiresTime;
    }

    /** expires_in counts seconds from now. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) return null;
        long expiresIn;
        try {
            expiresIn = Long.parseLong(values.getString("expires_in", "0"));
        } catch (NumberFormatException e) {
            expiresIn = 0;
        }
        // Only uid, token and expiry are read, unlike the SDK's token, which also keeps
        // refresh_token.
        return new Oauth2AccessToken(values.getString("uid", ""), values.getString("access_token", ""),
                System.currentTimeMillis() + expiresIn * 1000);
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }

    /** The time, in ms, at which the token expires. */
    public long getExpiresTime() {
        return mExpiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }
}
