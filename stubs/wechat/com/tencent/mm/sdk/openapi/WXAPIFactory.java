// Stand-in for the old WeChat SDK com.tencent.mm.sdk.openapi.WXAPIFactory: WeChat sign-in, share and pay are services, not rebuilt.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context);
    }

    /** For tests only: the errCode that payments answer with (unpaid, -1, unless a test sets 0). */
    public static void setPayResult(int errCode) {
        WXApiImpl.sPayErrCode = errCode;
    }
}
