// Stand-in for the QQ open SDK com.tencent.connect.UserInfo: the profile of the local QQ account (not a rebuilt service).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    /** Answers on the main thread with the profile of the local account: a nickname, no pictures. */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile = new JSONObject();
        try {
            profile.put("ret", 0).put("nickname", "QQ用户").put("gender", "男")
                    .put("figureurl", "").put("figureurl_1", "").put("figureurl_2", "")
                    .put("figureurl_qq_1", "").put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(profile);
            }
        });
    }
}
