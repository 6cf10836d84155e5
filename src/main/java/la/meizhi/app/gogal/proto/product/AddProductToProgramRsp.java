/*
 * Response for attaching a product to a program, adding nothing to BaseResponse.
 */
package la.meizhi.app.gogal.proto.product;

import la.meizhi.app.gogal.proto.BaseResponse;

public class AddProductToProgramRsp  extends BaseResponse {

    //rep empty
}
