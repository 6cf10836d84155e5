/*
 * Requests a new TLS signature from the server and, on success, stores it in the app's account
 * settings and writes those settings to file.
 */
package la.meizhi.app.im;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.GetTlsSignReq;
import la.meizhi.app.gogal.proto.account.GetTlsSignRsp;

public class TlsSign {
    public static void updataTlsSign() {
        CmdConnector.sendRequest(CmdCommand.CMD_GET_TLS_SIGN, new GetTlsSignReq(), GetTlsSignRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                String tlsSig = ((GetTlsSignRsp)data).tlsSig;
                MZAppBase.getApp().getAS().setTlsSign(tlsSig);
                // Saving right after setting makes the new signature persist beyond memory.
                MZAppBase.getApp().getAS().saveToFile();
            }

            @Override
            public void onError(int error, String errorMsg) {

            }
        });
    }
}
