/*
 * Turns the answer of the Weibo SDK into ILoginListener calls. WeiboAuthenticator.authorize takes
 * the SsoHandler built here and passes this handler as its listener. The hosting activity must
 * forward onActivityResult, so that the SDK can deliver its answer to onComplete, onWeiboException
 * or onCancel. On success the token is saved to preferences and to the app's WeiboAuthenticator
 * before the listener is told; each failure is reported as -1.
 */
package la.meizhi.app.auth.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import la.meizhi.app.ILifeCycle;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.auth.ILoginListener;
import la.meizhi.app.gogal.AppImp;

/**
 * Turns Weibo sign-in callbacks into ILoginListener calls and persists a successful Weibo login.
 */
public class WeiboLoginHandler implements WeiboAuthListener, ILifeCycle {
    /**
     * May be null; every callback checks it before calling it.
     */
    private ILoginListener mAuthListener;
    private SsoHandler mSsoHandler;

    public WeiboLoginHandler(Activity activity, ILoginListener listener) {
        mAuthListener = listener;
        // The key, redirect address and scope come from WeiboAuthenticator, so sign-in here uses
        // the same app registration as the rest of the Weibo code.
        mSsoHandler = new SsoHandler(activity, new AuthInfo(activity, WeiboAuthenticator.APP_KEY,
                WeiboAuthenticator.REDIRECT_URL, WeiboAuthenticator.SCOPE));
    }

    SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    @Override
    public void onComplete(Bundle values) {
        // Builds the token from the keys the SDK put in the bundle.
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        // A token that is missing, or one whose session is not valid, is reported as an error and
        // is not saved.
        if (token != null && token.isSessionValid()) {
            // Saved before the listener is told, so the login that follows finds it.
            WeiboAccessTokenKeeper.writeAccessToken(AppImp.getApp(), token);
            // Also set in memory, so that isSessionValid reflects the new login without reading
            // preferences again.
            AppImp.getApp().getAS().getWeiboAuthenticator().setAccessToken(token);
            if (mAuthListener != null) {
                // 4 = login from Weibo
                mAuthListener.onSuccess(AccountService.ACCOUNT_TYPE_WEIBO);
            }
        } else if (mAuthListener != null) {
            // The same -1 as an SDK exception, so the listener cannot tell a bad token from an SDK
            // failure.
            mAuthListener.onError(-1);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        if (mAuthListener != null) {
            mAuthListener.onError(-1);
        }
    }

    @Override
    public void onCancel() {
        if (mAuthListener != null) {
            mAuthListener.onCancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, a sign-in through the Weibo app never reaches onComplete,
        // onWeiboException or onCancel.
        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * The lifecycle hooks have nothing to do here; only the activity result matters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
