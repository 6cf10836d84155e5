/*
 * Empty response type; any result data comes from BaseResponse's fields alone.
 */
package la.meizhi.app.gogal.proto.user;

import la.meizhi.app.gogal.proto.BaseResponse;

public class ChangeFollowUserRsp extends BaseResponse{
}
