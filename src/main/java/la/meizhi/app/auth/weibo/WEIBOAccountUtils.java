package la.meizhi.app.auth.weibo;

import android.os.Handler;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

import la.meizhi.app.auth.AuthInfo;
import la.meizhi.app.auth.AuthInfoKeeper;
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
    public static class GetWeiBoInfoReceiver extends AuthInfoKeeper.Receiver {

        public GetWeiBoInfoReceiver(Handler handler) {
            super(handler, MSG_GET_WEIBO_INFO);
        }
    }

    private static final AuthInfoKeeper sKeeper = new AuthInfoKeeper(ACTION_GET_WEIBO_INFO) {
        @Override
        protected void fetch(OnAuthInfoListener listener) {
            fetchUserInfo(listener);
        }
    };

    /**
     * The next getUserInfo call fetches the profile again.
     */
    public static void reset() {
        sKeeper.reset();
    }

    /**
     * Fetches the profile once per login; later calls hand on the one fetched.
     */
    public static void getUserInfo() {
        sKeeper.get();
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
