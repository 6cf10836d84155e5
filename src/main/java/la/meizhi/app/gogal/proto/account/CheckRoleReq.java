package la.meizhi.app.gogal.proto.account;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 查询是否有商品、主播权限
 */
public class CheckRoleReq extends BaseRequest {
}
