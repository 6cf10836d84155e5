// Stand-in for the old WeChat SDK's IWXAPI implementation: answers each request through the app's wxapi entry activities.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

/**
 * Acts as WeChat after the user has acted: sign-in (type 1) answers with a code for a local
 * account, a share (2) is done, a payment (5) is unpaid unless a test set it paid; any other
 * request is unsupported (-5). The answer starts the app's WXEntryActivity, or WXPayEntryActivity
 * for payments, whose handleIntent hands it to onResp.
 */
class WXApiImpl implements IWXAPI {
    private static final String TYPE = "_wxapi_command_type";
    private static final String ERR = "_wxapi_baseresp_errcode";
    private static final String TRANSACTION = "_wxapi_baseresp_transaction";
    /** The API level of the WeChat this stands for: share to timeline (0x21020001) and pay (0x22000001) are supported. */
    private static final int SUPPORT_API = 0x22000001;

    static int sPayErrCode = -1;

    private final Context mContext;

    WXApiImpl(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(TYPE) || handler == null)
            return false;
        handler.onResp(new Resp(extras));
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null)
            return false;
        Bundle b = new Bundle();
        b.putInt(TYPE, req.getType());
        b.putString(TRANSACTION, req.transaction);
        String entry = ".wxapi.WXEntryActivity";
        switch (req.getType()) {
            case 1:
                b.putInt(ERR, 0);
                b.putString("_wxapi_sendauth_resp_token", UUID.randomUUID().toString().replace("-", ""));
                b.putString("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
                break;
            case 2:
                b.putInt(ERR, 0);
                break;
            case 5:
                entry = ".wxapi.WXPayEntryActivity";
                b.putInt(ERR, sPayErrCode);
                break;
            default:
                b.putInt(ERR, -5);
                break;
        }
        final Intent intent = new Intent().setClassName(mContext, mContext.getPackageName() + entry).putExtras(b)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mContext.startActivity(intent);
            }
        });
        return true;
    }

    /** A response goes back to WeChat; there is nothing on this machine to take it. */
    @Override
    public boolean sendResp(BaseResp resp) {
        return resp != null;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return getWXAppSupportAPI() >= SUPPORT_API;
    }

    @Override
    public int getWXAppSupportAPI() {
        return SUPPORT_API;
    }

    private static class Resp extends BaseResp {
        private final Bundle mExtras;

        Resp(Bundle extras) {
            mExtras = extras;
            errCode = extras.getInt(ERR);
            transaction = extras.getString(TRANSACTION);
        }

        @Override
        public int getType() {
            return mExtras.getInt(TYPE);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putAll(mExtras);
        }
    }
}
