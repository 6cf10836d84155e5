/*
 * Checks through the WeChat SDK that WeChat is present and usable. An API object is created and
 * registered with an app id, and the result is true only if WeChat is installed and its version
 * supports the SDK API.
 */
package la.meizhi.app.utils;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class CheckOtherAppUtils {

    /**
     * 检测微信是否安装, 并且微信的版本支持微信支付SDK
     *
     * @return 是否安装并且版本支，true为安装并且支持，false为没有安装或者不支持
     */
    public static boolean isWXAppInstalledAndSupported(Context context) {
        // A new IWXAPI is created and registered on each call, and the result is not cached.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;
    }
}
