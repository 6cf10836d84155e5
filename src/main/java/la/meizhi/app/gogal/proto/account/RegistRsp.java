/*
 * Empty response type with no fields of its own.
 */
package la.meizhi.app.gogal.proto.account;

import la.meizhi.app.gogal.proto.BaseResponse;

public class RegistRsp extends BaseResponse {
}
