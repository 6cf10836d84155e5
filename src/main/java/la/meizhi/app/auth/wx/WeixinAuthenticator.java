/*
 * Registers one IWXAPI with the app when it is constructed. login stores the listener and sends
 * the auth request; the answer later arrives at onLogin, onError or onCancel. mLoginListener is
 * the only state those callbacks share, and each login replaces it, so only the most recent caller
 * hears the outcome.
 */
package la.meizhi.app.auth.wx;

import android.app.Activity;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.auth.ILoginListener;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.wxapi.AppRegister;

import org.json.JSONObject;

/**
 * Wraps one Weixin API instance. A login asks Weixin for an auth code; the code comes back
 * through WXEntryActivity to onLogin, which trades it for the open id and token and saves them.
 */
public class WeixinAuthenticator {
    public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    private static final String APP_SECRET = "WECHAT_APP_SECRET_PLACEHOLDER";
    static final String API_URL = "https://api.weixin.qq.com/sns/";

    /**
     * The same instance both sends the auth request and is exposed to the entry activity through
     * getWXAPI.
     */
    private IWXAPI mWXAPI;
    /**
     * Null until the first login; the callbacks check it before calling it.
     */
    private ILoginListener mLoginListener;

    public WeixinAuthenticator() {
        mWXAPI = WXAPIFactory.createWXAPI(AppImp.getApp(), APP_ID);
        // Registration is done once, here, before any request can be sent.
        AppRegister.registerWeiXin(AppImp.getApp(), mWXAPI);
    }

    public IWXAPI getWXAPI() {
        return mWXAPI;
    }

    public void login(Activity activity, ILoginListener listener) {
        mLoginListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Weixin echoes the state back with the code, so it carries this app's package name.
        req.state = activity.getPackageName();
        mWXAPI.sendReq(req);
    }

    /**
     * Trades the auth code for the token. On success the login is saved before the listener
     * hears of it (type 3), as the QQ handler does.
     */
    public void onLogin(String code) {
        // An empty or null code, for example after a refused request, fails at once with -1 and
        // sends no request.
        if (TextUtils.isEmpty(code)) {
            onError(-1);
            return;
        }
        // The app id, the secret and the one-time code go into the query of the authorization-code
        // grant.
        String url = API_URL + "oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
                + "&code=" + code + "&grant_type=authorization_code";
        new AsyncHttpClient().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optString gives "" for a missing key, so a response that carries only an error
                // reaches the check below.
                String openId = response.optString("openid");
                String token = response.optString("access_token");
                if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token)) {
                    // The server's errcode when it sent one, otherwise -1.
                    WeixinAuthenticator.this.onError(response.optInt("errcode", -1));
                    return;
                }
                // Written before the listener is told, so the code it runs next finds the saved
                // login. The expiry and union id are stored as the raw strings, or "" when they
                // are absent.
                WeixinAccessTokenKeeper.writeAccessToken(AppImp.getApp(),
                        new WeixinAccessTokenKeeper.WeixinAccessToken(openId, token,
                                response.optString("expires_in"), response.optString("unionid")));
                if (mLoginListener != null) {
                    // 3 = login from Weixin
                    mLoginListener.onSuccess(AccountService.ACCOUNT_TYPE_WX);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A network failure or an error response with a body is reported only as -1.
                WeixinAuthenticator.this.onError(-1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A body that is not JSON is reported as -1 as well.
                WeixinAuthenticator.this.onError(-1);
            }
        });
    }

    /**
     * Public so that the entry activity can report a failed or refused answer to the current
     * listener.
     */
    public void onError(int code) {
        if (mLoginListener != null) {
            mLoginListener.onError(code);
        }
    }

    /**
     * Forwards a cancelled sign-in to the listener of the latest login.
     */
    public void onCancel() {
        if (mLoginListener != null) {
            mLoginListener.onCancel();
        }
    }
}
