package la.meizhi.app.auth.weibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

import java.lang.ref.WeakReference;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.auth.AuthInfo;
import la.meizhi.app.auth.OnAuthInfoListener;
import la.meizhi.app.gogal.AppImp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the Weibo profile of the current session into the user info service, then sends
 * ACTION_GET_WEIBO_INFO.
 */
public class WEIBOAccountUtils {
    public static final int MSG_GET_WEIBO_INFO = 300;
    public static final String ACTION_GET_WEIBO_INFO = "action_get_weibo_info";

    /**
     * Turns the info broadcast into MSG_GET_WEIBO_INFO on the given handler.
     */
    public static class GetWeiBoInfoReceiver extends BroadcastReceiver {

        private WeakReference<Handler> mHandlerRef;

        public GetWeiBoInfoReceiver(Handler handler) {
            mHandlerRef = new WeakReference<Handler>(handler);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Handler handler = mHandlerRef.get();
            if (handler != null) {
                handler.sendEmptyMessage(MSG_GET_WEIBO_INFO);
            }
        }
    }

    private static AuthInfo sInfo;

    /**
     * The next getUserInfo call fetches the profile again.
     */
    public static void reset() {
        sInfo = null;
    }

    /**
     * Fetches the profile once per login; later calls hand on the one fetched.
     */
    public static void getUserInfo() {
        OnAuthInfoListener listener = new OnAuthInfoListener() {
            @Override
            public void onSuccess(AuthInfo info) {
                sInfo = info;
                UserInfoService userInfoSvc = AppImp.getApp().getUS();
                userInfoSvc.setUserNameOthers(info.nickName);
                if (info.headPic != null && !info.headPic.isEmpty()) {
                    userInfoSvc.setIconUrl(info.headPic);
                }
                userInfoSvc.setSexy(info.sex);
                LocalBroadcastManager.getInstance(AppImp.getApp()).sendBroadcast(
                        new Intent(ACTION_GET_WEIBO_INFO));
            }

            @Override
            public void onError(String msg) {
            }
        };
        if (sInfo != null) {
            listener.onSuccess(sInfo);
        } else {
            fetchUserInfo(listener);
        }
    }

    /**
     * Weibo's gender is "f" for female; anything else counts as male.
     */
    private static void fetchUserInfo(final OnAuthInfoListener listener) {
        WeiboAuthenticator authenticator = AppImp.getApp().getAS().getWeiboAuthenticator();
        if (!authenticator.isSessionValid()) {
            listener.onError("no Weibo session");
            return;
        }
        final String uid = authenticator.getAccessToken().getUid();
        new UsersAPI(AppImp.getApp(), WeiboAuthenticator.APP_KEY, authenticator.getAccessToken())
                .show(Long.parseLong(uid), new RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            AuthInfo info = new AuthInfo();
                            info.openId = uid;
                            info.nickName = json.getString("screen_name");
                            info.headPic = json.optString("avatar_large");
                            info.sex = "f".equals(json.optString("gender")) ? 2 : 1;
                            listener.onSuccess(info);
                        } catch (JSONException e) {
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        listener.onError(e.getMessage());
                    }
                });
    }
}
