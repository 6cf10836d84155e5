/*
 * Receives a broadcast, looks up the account service through the application's service manager,
 * and registers the app ID with the WX API object held by that service's Weixin authenticator.
 */
package la.meizhi.app.gogal.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;

import la.meizhi.app.MainAppServiceManager;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.utils.Log;

/**
 * This broadcast receiver registers the application with the WX API.
 *
 */
public class AppRegister extends BroadcastReceiver {

    public static final String TAG = "AppRegister";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "receiver broad cast from wei xin");
        AccountService accountService = getAccountService();
        registerWeiXin(context,accountService.getWeixinAuthenticator().getWXAPI());
    }

    public AccountService getAccountService(){
        // Looks the service up under the key "account" and casts it; the cast throws if the app
        // interface is not a MainAppServiceManager.
        AccountService accountService = (AccountService) ((MainAppServiceManager) AppImp.getApp().getAppInterface()).getService("account");
        return accountService;
    }

    public static  void registerWeiXin(Context context,IWXAPI iwxapi){
        // Registration uses the fixed app ID string on whatever IWXAPI is passed in, so the
        // receiver and any other caller register the same ID.
        iwxapi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        Log.i(TAG,"receiver wei xin");
    }

}
