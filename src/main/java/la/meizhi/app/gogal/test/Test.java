/*
 * Manual check of the network layer. networkTest fills a phone-account LoginReq and sends it as
 * CMD_LOGIN through CmdConnector, expecting a LoginRsp back. A successful reply is ignored, while
 * an error is logged under the tag TEST with its code and text.
 */
package la.meizhi.app.gogal.test;

import la.meizhi.app.account.AccountService;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.LoginReq;
import la.meizhi.app.gogal.proto.account.LoginRsp;
import la.meizhi.app.utils.Log;

public class Test {
    public static final String VOD_URL = "http://<APP_ID>.vod.myqcloud.com/<APP_ID>_<FILE_ID>.f0.mp4";

    private static final String TAG = "TEST";
    public static void networkTest() {
        LoginReq req = new LoginReq();
        req.account = "10000000000";
        req.accountType = AccountService.ACCOUNT_TYPE_PHONE;
        req.password = "<PASSWORD>";

        CmdConnector.sendRequest(CmdCommand.CMD_LOGIN, req, LoginRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse response) {

            }

            @Override
            public void onError(int errorCode, String errorStr) {
                // Only failures produce output; a success leaves no trace.
                Log.e(TAG, "error: "+errorCode+", "+errorStr);
            }
        });
    }

}
