/*
 * Adds no fields, so only what BaseRequest holds gets sent.
 */
package la.meizhi.app.gogal.proto.find;

import la.meizhi.app.gogal.proto.BaseRequest;

public class BeeInfoReq extends BaseRequest {

    public BeeInfoReq() {

    }
}
