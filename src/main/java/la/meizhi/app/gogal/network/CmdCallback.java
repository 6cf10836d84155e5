package la.meizhi.app.gogal.network;

import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * T is the response class the request was sent with; raw use takes it as BaseResponse.
 */
public interface CmdCallback<T extends BaseResponse> {
    void onSuccess(T rsp);
    void onError(int errCode, String errMsg);
}
