package la.meizhi.app.gogal.network;

import la.meizhi.app.gogal.proto.BaseResponse;

public interface CmdCallback {
    void onSuccess(BaseResponse rsp);
    void onError(int errCode, String errMsg);
}
