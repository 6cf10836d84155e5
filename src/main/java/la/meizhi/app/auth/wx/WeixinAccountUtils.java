package la.meizhi.app.auth.wx;

import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import la.meizhi.app.auth.AccessToken;
import la.meizhi.app.auth.AuthInfo;
import la.meizhi.app.auth.AuthInfoKeeper;
import la.meizhi.app.auth.OnAuthInfoListener;
import la.meizhi.app.gogal.AppImp;

import org.json.JSONObject;

/**
 * Fetches the Weixin profile of the saved login into the user info service, then sends
 * ACTION_GET_WEIXIN_INFO.
 */
public class WeixinAccountUtils {
    public static final int MSG_GET_WEIXIN_INFO = 200;
    public static final String ACTION_GET_WEIXIN_INFO = "action_get_weixin_info";

    /**
     * Turns the info broadcast into MSG_GET_WEIXIN_INFO on the given handler.
     */
    public static class GetWeiXinInfoReceiver extends AuthInfoKeeper.Receiver {

        public GetWeiXinInfoReceiver(Handler handler) {
            super(handler, MSG_GET_WEIXIN_INFO);
        }
    }

    private static final AuthInfoKeeper sKeeper = new AuthInfoKeeper(ACTION_GET_WEIXIN_INFO) {
        @Override
        protected void fetch(OnAuthInfoListener listener) {
            fetchUserInfo(WeixinAccessTokenKeeper.readAccessToken(AppImp.getApp()), listener);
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
     * Weixin's sex is 1 for male and 2 for female; anything else counts as male.
     */
    private static void fetchUserInfo(AccessToken token, final OnAuthInfoListener listener) {
        String url = WeixinAuthenticator.API_URL + "userinfo?access_token=" + token.getToken()
                + "&openid=" + token.getOpenId();
        new AsyncHttpClient().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!response.has("openid")) {
                    listener.onError(response.optString("errmsg"));
                    return;
                }
                AuthInfo info = new AuthInfo();
                info.openId = response.optString("openid");
                info.nickName = response.optString("nickname");
                info.headPic = response.optString("headimgurl");
                info.sex = response.optInt("sex") == 2 ? 2 : 1;
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onError(String.valueOf(throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onError(responseString);
            }
        });
    }
}
