package la.meizhi.app.gogal.proto.program;

import la.meizhi.app.gogal.proto.BaseResponse;

//禁言发言人返回
public class ForbidCommentRsp extends BaseResponse {
}
