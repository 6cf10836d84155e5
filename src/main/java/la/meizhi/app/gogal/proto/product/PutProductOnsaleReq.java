/*
 * Empty class with no fields that does not extend BaseRequest.
 */
package la.meizhi.app.gogal.proto.product;

public class PutProductOnsaleReq {
}
