/*
 * Request with no fields beyond those of BaseRequest.
 */
package la.meizhi.app.gogal.proto.redcard;

import la.meizhi.app.gogal.proto.BaseRequest;

public class UserCardTagsReq extends BaseRequest {
}
