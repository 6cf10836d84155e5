/*
 * Response that adds nothing to BaseResponse, so only its inherited fields carry data.
 */
package la.meizhi.app.gogal.proto.comm;

import la.meizhi.app.gogal.proto.BaseResponse;

public class FeedbackRsp extends BaseResponse {

    public FeedbackRsp() {
    }
}
