/*
 * Response type that adds no fields of its own to BaseResponse.
 */
package la.meizhi.app.gogal.proto.mission;

import la.meizhi.app.gogal.proto.BaseResponse;

public class ChooseAnchorRsp extends BaseResponse {

}
