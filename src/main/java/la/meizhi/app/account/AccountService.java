/*
 * Holds the logged-in account's identity and credentials in memory and stores them, encrypted, in
 * a private preferences file. saveToFile appends the device id to each value before encrypting it.
 * readFromFile builds a fresh instance from that file, stripping the device id after decryption,
 * and ends by calling initService. QQ, Weibo and Weixin login and logout go through authenticators
 * from an AuthentiatorManager, which is created in initService, so that call must come first.
 * logout clears provider state according to the stored account type, blanks every field, saves
 * that blank state and clears the cached user profile.
 */
package la.meizhi.app.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.IUiListener;

import la.meizhi.app.auth.AuthentiatorManager;
import la.meizhi.app.auth.ILoginListener;
import la.meizhi.app.auth.ILogoutListener;
import la.meizhi.app.auth.qq.QQAccessTokenKeeper;
import la.meizhi.app.auth.qq.QQAccountUtils;
import la.meizhi.app.auth.qq.QQAuthenticator;
import la.meizhi.app.auth.weibo.WEIBOAccountUtils;
import la.meizhi.app.auth.weibo.WeiboAccessTokenKeeper;
import la.meizhi.app.auth.weibo.WeiboAuthenticator;
import la.meizhi.app.auth.weibo.WeiboLoginHandler;
import la.meizhi.app.auth.wx.WeixinAccessTokenKeeper;
import la.meizhi.app.auth.wx.WeixinAccountUtils;
import la.meizhi.app.auth.wx.WeixinAuthenticator;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.security.SecurityUtils;
import la.meizhi.app.utils.Device;

public class AccountService {
    private static final String TAG = "AccountService";


    /**
     * Values kept in mAccountType that logout switches on; 0, the value after logout or when no
     * type is stored, matches none of them.
     */
    public static final int ACCOUNT_TYPE_PHONE = 1;
    public static final int ACCOUNT_TYPE_QQ = 2;
    public static final int ACCOUNT_TYPE_WX = 3;
    public static final int ACCOUNT_TYPE_WEIBO = 4;

    private long mUserId;
    private String mUserAccount;
    private int mAccountType;
    private String mTlsSign;
    private String mUserToken;
    private String mUserSecret;
    /**
     * Read by getLoginErrorCode; within this class it is only ever set back to 0, by logout.
     */
    private volatile int mErrorCode = 0;
    private String mUserPhone;
    private int mUserHasPwd;

    /**
     * Name of the private preferences file; the KEY_ constants below name entries in it.
     */
    private static final String USER_PREF = "user_pref";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_SIGN = "user_sign";
    private static final String KEY_USER_ACCOUNT = "user_account";
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_SECRET = "user_secret";
    private static final String KEY_USER_ROLE = "user_role";

    /**
     * Null until initService runs; the three authenticator getters dereference it directly.
     */
    private AuthentiatorManager mAuthManager;

    public AccountService() {
        mUserAccount = "";
        mTlsSign = "";
        mUserToken = "";
        mUserSecret = "";
    }

    public void initService() {
        mAuthManager = new AuthentiatorManager();
    }


    /**
     * Accessors are synchronized on this instance so a value written on one thread is visible to
     * readers on another; each stores or returns a single field.
     */
    public synchronized void setUerId(long user) {
        mUserId = user;
    }

    public synchronized long getUserId() {
        return mUserId;
    }

    public synchronized void setUserAccount(String account) {
        mUserAccount = account;
    }

    public synchronized String getUserAccount() {
        return mUserAccount;
    }

    public synchronized void setAccountType(int type) {
        mAccountType = type;
    }

    public synchronized int getAccountType() {
        return mAccountType;
    }

    public synchronized void setTlsSign(String sign) {
        mTlsSign = sign;
    }

    public synchronized String getTlsSign() {
        return mTlsSign;
    }

    public synchronized void setUserToken(String token) {
        mUserToken = token;
    }

    public synchronized String getUserToken() {
        return mUserToken;
    }

    public synchronized void setUserSecret(String secret) {
        mUserSecret = secret;
    }

    public synchronized String getUserSecret() {
        return mUserSecret;
    }

    public synchronized void setUserPhone(String phoneNum) {
        mUserPhone = phoneNum;
    }

    public synchronized void setUserHasPwd(int isHasPwd) {
        mUserHasPwd = isHasPwd;
    }

    public synchronized String getUserPhone() {
        return mUserPhone;
    }

    public synchronized  int getUserHasPwd() {
        return mUserHasPwd;
    }

    public synchronized int getLoginErrorCode() {
        return mErrorCode;
    }

    /**
     * Each getter forwards to mAuthManager and throws NullPointerException if initService has not
     * run yet.
     */
    public QQAuthenticator getQQAuthenticator() {
        return mAuthManager.getQQAuthenticator();
    }

    public WeiboAuthenticator getWeiboAuthenticator() {
        return mAuthManager.getWeiboAuthenticator();
    }

    public WeixinAuthenticator getWeixinAuthenticator() {
        return mAuthManager.getWeixinAuthenticator();
    }

    /**
     * Encrypts each credential with the device id appended, e.g. user id 42 on device id "d1" is
     * stored as the encryption of "42d1"; the account type is stored as a plain int. commit writes
     * synchronously, so the file is up to date when this returns.
     */
    public void saveToFile() {
        Context context = AppImp.getApp();
        SharedPreferences pref = context.getSharedPreferences(USER_PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String deviceId = Device.getDeviceId(context);
        editor.putString(KEY_USER_ID, SecurityUtils.encrypt(context, String.valueOf(mUserId)+deviceId));
        String account = mUserAccount;
        // The device id is appended only to non-null values, so a null field is passed to encrypt
        // as null.
        if (mUserAccount != null) {
            account = account + deviceId;
        }
        editor.putString(KEY_USER_ACCOUNT, SecurityUtils.encrypt(context, account));
        editor.putInt(KEY_ACCOUNT_TYPE, mAccountType);

        String token = mUserToken;
        if (mUserToken != null) {
            token = token + deviceId;
        }
        editor.putString(KEY_USER_TOKEN, SecurityUtils.encrypt(context, token));

        String secret = mUserSecret;
        if (secret != null) {
            secret = secret + deviceId;
        }
        editor.putString(KEY_USER_SECRET, SecurityUtils.encrypt(context, secret));

        String tlsSig = mTlsSign;
        if (mTlsSign != null) {
            tlsSig = tlsSig + deviceId;
        }
        editor.putString(KEY_USER_SIGN, SecurityUtils.encrypt(context, tlsSig));
        editor.commit();
    }

    /**
     * Returns a new instance rather than filling this one; a missing key yields 0 or "". Each
     * stored string is decrypted and every occurrence of the device id is removed, reversing
     * saveToFile: "42d1" becomes "42" and then user id 42.
     */
    public static AccountService readFromFile() {
        Context context = AppImp.getApp();
        SharedPreferences pref = context.getSharedPreferences(USER_PREF, Activity.MODE_PRIVATE);

        AccountService as = new AccountService();

        String deviceId = Device.getDeviceId(context);
        String uid = pref.getString(KEY_USER_ID, null);
        if (uid == null) {
            as.setUerId(0);
        } else {
            // If the stripped text does not parse as a long, the id falls back to 0, the same as
            // when the key is missing.
            try {
                as.setUerId(Long.valueOf(SecurityUtils.decrypt(context, uid).replace(deviceId, "")));
            } catch (NumberFormatException e){
                as.setUerId(0);
            }
        }
        String uAcccount = pref.getString(KEY_USER_ACCOUNT, null);
        if (uAcccount == null) {
            as.setUserAccount("");
        } else {
            uAcccount = SecurityUtils.decrypt(context, uAcccount).replace(deviceId, "");
            as.setUserAccount(uAcccount);
        }
        int type = pref.getInt(KEY_ACCOUNT_TYPE, 0);
        as.setAccountType(type);

        String uToken = pref.getString(KEY_USER_TOKEN, null);
        if (uToken == null) {
            as.setUserToken("");
        } else {
            uToken = SecurityUtils.decrypt(context, uToken).replace(deviceId, "");
            as.setUserToken(uToken);
        }

        String uSecret = pref.getString(KEY_USER_SECRET, null);
        if (uSecret == null) {
            as.setUserSecret("");
        } else {
            uSecret = SecurityUtils.decrypt(context, uSecret).replace(deviceId, "");
            as.setUserSecret(uSecret);
        }
        String uSig = pref.getString(KEY_USER_SIGN, null);
        if (uSig == null) {
            as.setTlsSign("");
        } else {
            uSig = SecurityUtils.decrypt(context, uSig).replace(deviceId, "");
            as.setTlsSign(uSig);
        }
        as.initService();
        return as;
    }

    /**
     * The login methods only start the provider flow; results reach the supplied listener or
     * handler, and nothing here sets the id, token or type.
     */
    public void loginWithQQ(Activity activity, IUiListener listener) {
        getQQAuthenticator().login(activity, listener);
    }

    public void loginWithWeibo(Activity activity, WeiboLoginHandler handler) {
        getWeiboAuthenticator().authorize(activity, handler);
    }

    public void loginWithWx(Activity activity, ILoginListener listener) {
        getWeixinAuthenticator().login(activity, listener);
    }

    /**
     * Provider cleanup uses mAccountType before the fields are blanked. QQ also logs out its
     * authenticator, Weibo's authenticator gets the wrapping listener, Weixin only clears its
     * token keeper and account utils, and phone or unknown types clear nothing on the provider
     * side.
     */
    public void logout(Context context, ILogoutListener listener) {
        InnerLogoutListener wrapListener = new InnerLogoutListener(listener);
        switch (mAccountType) {
            case ACCOUNT_TYPE_QQ:
                getQQAuthenticator().logout(context);
                QQAccessTokenKeeper.clear(context);
                QQAccountUtils.reset();
                break;
            case ACCOUNT_TYPE_WX:
                WeixinAccessTokenKeeper.clear(context);
                WeixinAccountUtils.reset();
                break;
            case ACCOUNT_TYPE_WEIBO:
                getWeiboAuthenticator().logout(wrapListener);
                WeiboAccessTokenKeeper.clear(context);
                WEIBOAccountUtils.reset();
                break;
            case ACCOUNT_TYPE_PHONE:
                ;
                break;
            default:

        }

        mUserAccount = "";
        mUserId = 0;
        mAccountType = 0;
        mTlsSign = "";
        mUserToken = "";
        mUserSecret = "";
        mErrorCode = 0;

        // Saving right after the reset puts the blank state in the file for the next readFromFile;
        // the cached profile is then reset in memory and cleared.
        saveToFile();
        AppImp.getApp().getUS().resetData();
        AppImp.getApp().getUS().clearData();

        // Notifies the caller, then posts event code 3 through the wrapper.
        wrapListener.onSuccess();
    }

    /**
     * Wraps an optional caller listener: a null listener is skipped, success also posts event code
     * 3 to the app event center, and errors are only forwarded.
     */
    private static class InnerLogoutListener implements ILogoutListener {

        private ILogoutListener mListener;
        public InnerLogoutListener(ILogoutListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onSuccess() {
            if (mListener != null) {
                mListener.onSuccess();
            }
            AppImp.getApp().getEventCenter().notifyEvent(3);
        }

        @Override
        public void onError() {
            if (mListener != null) {
                mListener.onError();
            }
        }
    }
}
