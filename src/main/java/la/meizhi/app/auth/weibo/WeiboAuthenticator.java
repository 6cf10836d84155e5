package la.meizhi.app.auth.weibo;

import android.app.Activity;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import la.meizhi.app.auth.AccessToken;
import la.meizhi.app.auth.ILogoutListener;
import la.meizhi.app.gogal.AppImp;

/**
 * Holds the Weibo session: the saved login is restored when the authenticator is created, and a
 * login handler replaces it after each sign-in.
 */
public class WeiboAuthenticator {
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE = "all";

    private Oauth2AccessToken mAccessToken;

    public WeiboAuthenticator() {
        AccessToken saved = WeiboAccessTokenKeeper.readAccessToken(AppImp.getApp());
        long expiresTime;
        try {
            expiresTime = Long.parseLong(saved.getExpireIn());
        } catch (NumberFormatException e) {
            expiresTime = 0;
        }
        mAccessToken = new Oauth2AccessToken(saved.getOpenId(), saved.getToken(), expiresTime);
    }

    /**
     * The answer goes to the handler, which saves the login and tells its listener.
     */
    public void authorize(Activity activity, WeiboLoginHandler handler) {
        if (!activity.isFinishing()) {
            handler.getSsoHandler().authorize(handler);
        }
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mAccessToken.isSessionValid();
    }

    void setAccessToken(Oauth2AccessToken token) {
        mAccessToken = token;
    }

    Oauth2AccessToken getAccessToken() {
        return mAccessToken;
    }

    /**
     * Ends the session here; the saved login is cleared by the caller. Success is reported by the
     * caller, so the listener hears only of a failure, and ending a local session cannot fail.
     */
    public void logout(ILogoutListener listener) {
        mAccessToken = null;
    }
}
