package la.meizhi.app.gogal.proto.account;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 退出登录的请求参数
 *
 */
public class LogoutReq extends BaseRequest {
}
