/*
 * Empty class with no fields that does not extend BaseResponse.
 */
package la.meizhi.app.gogal.proto.product;

public class PutProductOnsaleRsp {

}
