/*
 * Response to a sale-state change, adding no fields beyond BaseResponse.
 */
package la.meizhi.app.gogal.proto.product;

import la.meizhi.app.gogal.proto.BaseResponse;

public class ChangeProductStateRsp extends BaseResponse {
    // rep empty
}
