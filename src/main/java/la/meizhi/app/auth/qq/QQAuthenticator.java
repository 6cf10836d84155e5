/*
 * Wraps one Tencent SDK instance per object and forwards login, logout and session queries to it.
 * Stored tokens move between preferences and the SDK only through readToken, which loads them in,
 * and saveToken, which writes them out; saveToken does not update the SDK instance.
 */
package la.meizhi.app.auth.qq;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import la.meizhi.app.Constant;
import la.meizhi.app.gogal.AppImp;

public class QQAuthenticator {
    private static final String TAG = "QQAuthenticator";

    private Tencent mTencent;

    public QQAuthenticator() {
        mTencent = Tencent
                .createInstance("YOUR_QQ_APP_ID", AppImp.getApp());
    }

    public Tencent getTencent() {
        return mTencent;
    }

    /**
     * Requests the "all" scope; the activity must be non-null, since isFinishing is called on it
     * first.
     */
    public void login(Activity activity, IUiListener listener) {
        // Skipped for a finishing activity. SDK exceptions are passed to the listener as an
        // error.
        if (!activity.isFinishing()) {
            try {
                mTencent.login(activity, "all", listener);
            } catch (Exception e) {
                if (listener != null) {
                    // String.valueOf turns a null exception message into the string "null" rather
                    // than passing null.
                    listener.onError(new UiError(-1, String.valueOf(e.getMessage()), e.toString()));
                }
            }
        }
    }

    public void logout(Context context) {
        mTencent.logout(context);
    }

    public void setAccessToken(String token, String expire) {
        mTencent.setAccessToken(token, expire);
    }

    public void setOpenId(String openId) {
        mTencent.setOpenId(openId);
    }

    public String getOpenId() {
        return mTencent.getOpenId();
    }

    public QQToken getQQToken() {
        return mTencent.getQQToken();
    }

    public boolean isSessionValid() {
        return mTencent.isSessionValid();
    }

    public String getAccessToken() {
        return mTencent.getAccessToken();
    }

    public long getExpiresIn() {
        return mTencent.getExpiresIn();
    }

    /**
     * With nothing saved, this still gets a non-null token object with an empty token, an expiry
     * of "0" and an empty open id; these pass the null checks and are handed to the SDK.
     */
    public void readToken() {
        QQAccessToken qqAccessToken = QQAccessTokenKeeper.readAccessToken(AppImp.getApp());
        String token = qqAccessToken.getToken();
        String expire = qqAccessToken.getExpireIn();
        if (token != null && expire != null) {
            setAccessToken(token, expire);
        }
        String openId = qqAccessToken.getOpenId();
        if (openId != null) {
            setOpenId(openId);
        }
        if (Constant.DEBUG) {
        }
    }

    public void saveToken(String openId, String accessToken, String expireIn) {
        QQAccessToken token = new QQAccessToken(openId, accessToken, expireIn);
        QQAccessTokenKeeper.writeAccessToken(AppImp.getApp(),
                token);
    }
}
