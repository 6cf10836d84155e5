/*
 * Request with no fields of its own beyond what BaseRequest supplies.
 */
package la.meizhi.app.gogal.proto.comm;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CheckClientVersionReq extends BaseRequest {
    public CheckClientVersionReq() {
    }
}
