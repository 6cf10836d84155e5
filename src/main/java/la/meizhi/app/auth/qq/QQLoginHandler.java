/*
 * Receives the QQ SDK's login result, stores a complete token and reports the outcome to an
 * ILoginListener, which may be null. onActivityResult passes a matching activity result to
 * Tencent.handleResultData with this object as the listener, which leads back into these
 * callbacks.
 */
package la.meizhi.app.auth.qq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import la.meizhi.app.Constant;
import la.meizhi.app.ILifeCycle;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.auth.ILoginListener;
import la.meizhi.app.gogal.AppImp;

import org.json.JSONObject;

public class QQLoginHandler implements IUiListener, ILifeCycle {
    private static final String TAG = "QQLoginHandler";
    private ILoginListener mAuthListener;

    public QQLoginHandler(ILoginListener listener) {
        mAuthListener = listener;
;    }

    @Override
    public void onCancel() {
        if (mAuthListener != null) {
            mAuthListener.onCancel();
        }
    }

    @Override
    public void onComplete(Object response) {
        // Success needs access_token, expires_in and openid all present and non-empty. A missing
        // key throws and is caught, and every failing case, including an empty or null response,
        // ends in onError(-1).
        JSONObject jsonResponse = (JSONObject)response;
        if (jsonResponse != null && jsonResponse.length() > 0) {
            try {
                String token = jsonResponse.getString("access_token");
                String expires = jsonResponse.getString("expires_in");
                String openId = jsonResponse.getString("openid");
                if (!TextUtils.isEmpty(token) &&
                        !TextUtils.isEmpty(expires) &&
                        !TextUtils.isEmpty(openId)) {
                    QQAccessToken accessToken = new QQAccessToken(
                            openId, token, expires);
                    // The token goes only to preferences; QQAuthenticator.readToken is what loads
                    // it into an SDK instance.
                    QQAccessTokenKeeper.writeAccessToken(AppImp.getApp(),
                            accessToken);
                    if (Constant.DEBUG) {
                    }
                    if (mAuthListener != null) {
                        // 2 = login from QQ
                        mAuthListener.onSuccess(
                                AccountService.ACCOUNT_TYPE_QQ);
                    }
                    // Returning here keeps the error path below from also firing.
                    return;
                }
            } catch (Exception e) {

            }
        }
        if (mAuthListener != null) {
            mAuthListener.onError(-1);
        }
    }

    @Override
    public void onError(UiError error) {
        if (mAuthListener != null) {
            mAuthListener.onError(error.errorCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request and result code pair is handed to the SDK; every other activity result
        // is ignored.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data, this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
