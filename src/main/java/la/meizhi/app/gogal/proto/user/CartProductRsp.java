/*
 * Response with no fields of its own; only what BaseResponse declares is read.
 */
package la.meizhi.app.gogal.proto.user;

import la.meizhi.app.gogal.proto.BaseResponse;

public class CartProductRsp extends BaseResponse {

}
