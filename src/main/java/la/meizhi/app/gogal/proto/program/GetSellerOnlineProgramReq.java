package la.meizhi.app.gogal.proto.program;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 拉取当前可以直播的搜课
 */
public class GetSellerOnlineProgramReq extends BaseRequest {

}
