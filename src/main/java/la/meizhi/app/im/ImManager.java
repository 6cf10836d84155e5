/*
 * Owns the IM SDK login for the app as a singleton built on first use. Building it initializes
 * TIMManager with the application context. login signs in with the current account id and TLS
 * signature and sets mLoginSuc only on success; ImChatRoom checks that flag before creating rooms.
 * A failed login asks TlsSign to refresh the signature, and logout clears the flag.
 */
package la.meizhi.app.im;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.openqq.IMSdkInt;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.utils.Log;

public class ImManager {
    private final static String TAG = "ImManager";

    /**
     * True only between a successful login and logout; a failed login leaves it as it was.
     */
    private boolean mLoginSuc = false;
    private static ImManager sIM = null;

    public static ImManager getIntance()
    {
        if(sIM == null){
            sIM = new ImManager();
        }
        return sIM;
    }

    private ImManager()
    {
        TIMManager.getInstance().init(MZAppBase.getApp().getApplicationContext());
    }

    public void init()
    {
        Log.v(TAG, "ImManager init()");
        TIMManager.getInstance().init(MZAppBase.getApp().getApplicationContext());
    }

    public void login()
    {
        login(null);
    }

    public void login(TIMCallBack callback)
    {
        TIMUser userId = new TIMUser();
        // Account type and app id are fixed values, and the app id is the same number passed to
        // TIMManager.login.
        userId.setAccountType("1923");
        userId.setAppIdAt3rd(Integer.toString(1400003638));
        userId.setIdentifier(String.valueOf(MZAppBase.getApp().getAS().getUserId()));
        TIMManager.getInstance().login(1400003638, userId,
                MZAppBase.getApp().getAS().getTlsSign(),
                new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "init failed, imsdk error code  = "+i + ", desc = " + s);
                        // Refreshes the signature so a later login can use it; no retry is made
                        // here.
                        TlsSign.updataTlsSign();
                        if (callback != null)
                            callback.onError(i, s);
                    }

                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "init successfully. tiny id = " + IMSdkInt.get().getTinyId());
                        mLoginSuc = true;
                        if ( callback != null)
                            callback.onSuccess();
                    }
        });
    }

    public void logout()
    {
        TIMManager.getInstance().logout();
        mLoginSuc = false;
    }

    public boolean loginSuccess()
    {
        return mLoginSuc;
    }
}
