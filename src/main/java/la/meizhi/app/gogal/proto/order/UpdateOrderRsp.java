/*
 * Response with no fields beyond those inherited from BaseResponse.
 */
package la.meizhi.app.gogal.proto.order;

import la.meizhi.app.gogal.proto.BaseResponse;

public class UpdateOrderRsp extends BaseResponse {

	
}
