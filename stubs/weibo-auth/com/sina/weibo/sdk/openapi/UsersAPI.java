// Stand-in for the Weibo SDK com.sina.weibo.sdk.openapi.UsersAPI: the profile of the local Weibo account (not a rebuilt service).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    private final Context mContext;
    private final String mAppKey;
    private final Oauth2AccessToken mToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
        mContext = context;
        mAppKey = appKey;
        mToken = token;
    }

    /** Answers on the main thread: the local account's profile, or an error for another uid or a stale token. */
    public void show(long uid, final RequestListener listener) {
        final String local = SsoHandler.localUid(mContext, mAppKey);
        final boolean ok = mToken != null && mToken.isSessionValid() && local.equals(String.valueOf(uid));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!ok) {
                    listener.onWeiboException(new WeiboException("{\"error_code\":21332,\"error\":\"invalid_access_token\"}"));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("id", Long.parseLong(local))
                            .put("screen_name", "微博用户" + local.substring(local.length() - 4))
                            .put("avatar_large", "").put("gender", "m").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
