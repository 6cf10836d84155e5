/*
 * Request type that adds no fields of its own to BaseRequest.
 */
package la.meizhi.app.gogal.proto.message;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ReadMessageReq extends BaseRequest {
}
