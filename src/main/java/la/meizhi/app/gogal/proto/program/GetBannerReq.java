package la.meizhi.app.gogal.proto.program;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 获取banner的请求接口
 */
public class GetBannerReq extends BaseRequest {

}
