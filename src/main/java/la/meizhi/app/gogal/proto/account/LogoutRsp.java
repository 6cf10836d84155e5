package la.meizhi.app.gogal.proto.account;

import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 退出登录的返回数据, 目前不需要特殊返回啥
 *
 */
public class LogoutRsp extends BaseResponse {
}
