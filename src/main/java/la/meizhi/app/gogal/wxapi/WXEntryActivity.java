/*
 * Activity that WX opens with its result intent. It hands each intent to the shared WX API object
 * from the account service, which calls back onReq or onResp on this activity. Responses are
 * sorted by error code and then by type, and only type 1 responses reach the Weixin authenticator,
 * as a login code, an error or a cancel. The activity ends itself after a response, after a
 * request of an unhandled type, or when a delayed handler message fires.
 */
package la.meizhi.app.gogal.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.Log;

/**
 * This class is the activity for handling responses from WX.
 * Currently, weixin activity is used for receiving response of authentication and delivering WX account info
 * for logging in.
 *
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final String TAG = "WXEntryActivity";
    /**
     * Milliseconds before the fallback finish message is handled.
     */
    public static final int DELAY_TIME = 2000;

    private IWXAPI mIwxapi;
    /**
     * Handler message code that triggers the fallback finish in handleMsg.
     */
    private int MSG_WHAT_FINISH_ACTIVITY = 1000;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain and configure WX API.
        mIwxapi = getAccountService().getWeixinAuthenticator().getWXAPI();
        // handleIntent reads the WX data in the intent and dispatches to onReq or onResp with this
        // activity as the handler.
        mIwxapi.handleIntent(getIntent(), this);

        // Wait for a while to finish this activity.
        getHandler().sendEmptyMessageDelayed(MSG_WHAT_FINISH_ACTIVITY, DELAY_TIME);
    }

    @Override
    protected void handleMsg(Message m) {
        super.handleMsg(m);
        // Fallback that closes the activity 2000 ms after creation if no callback closed it first.
        if (m.what == MSG_WHAT_FINISH_ACTIVITY) {
            finishAndSaveResponse(null);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        Log.i(TAG, "new intent");
        // setIntent keeps getIntent in step with the newest intent; mIwxapi was set in onCreate,
        // so it is already non-null here.
        setIntent(intent);
        mIwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(final BaseReq req) {
        if (req == null) {
            finishAndSaveResponse(null);
            return;
        }

        Log.i(TAG, "weixin request type:" + req.getType() + " transaction:" + req.transaction);
        // Request types 1 and 3 keep the activity open until the delayed finish; any other type
        // closes it at once.
        switch (req.getType()) {
            case 1:
            case 3:
                break;

            default:
                finishAndSaveResponse(null);
                break;
        }
    }

    @Override
    public void onResp(final BaseResp rsp) {
        if (rsp == null) {
            finishAndSaveResponse(null);
            return;
        }

        Log.i(TAG,
                String.format("weixin respond type:%d error code:%d %s, transaction:%s",
                        rsp.getType(),
                        rsp.errCode,
                        rsp.errStr,
                        rsp.transaction));

        // Codes -5 and -3 go to the error handler, -4 and -2 to the cancel handler, 0 to the
        // success handler; any other code is only logged. The activity finishes after every
        // non-null response.
        switch (rsp.errCode) {
            case -5:
            case -3:
                handleRespError(rsp);
                break;

            case -4:
            case -2:
                handleRespCancel(rsp);
                break;

            case 0:
                handleRespOk(rsp);
                break;

            default:
                break;
        }

        finishAndSaveResponse(rsp);
    }

    private void handleRespOk(final BaseResp rsp) {
        switch (rsp.getType()) {
            // Authentication response.
            case 1: {
                Bundle data = new Bundle();
                rsp.toBundle(data);
                // The authorization code is read from the bundle under the SDK's key and passed to
                // the authenticator to complete the login.
                String code = data.getString("_wxapi_sendauth_resp_token");
                getAccountService().getWeixinAuthenticator().onLogin(code);
                break;
            }

            default:
                break;
        }
    }

    private void handleRespError(final BaseResp rsp) {
        switch (rsp.getType()) {
            case 1:{
                // Reports the fixed code -3 whatever the actual error code was, so a -5 response
                // also arrives as -3.
                getAccountService().getWeixinAuthenticator().onError(-3);
                break;
            }
            default:
                break;
        }
    }

    private void handleRespCancel(final BaseResp rsp) {
        switch (rsp.getType()) {
            case 1:{
                getAccountService().getWeixinAuthenticator().onCancel();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Closes the activity; passing 0 for both animations skips the exit transition.
     */
    public void finishAndSaveResponse(final BaseResp rsp) {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
