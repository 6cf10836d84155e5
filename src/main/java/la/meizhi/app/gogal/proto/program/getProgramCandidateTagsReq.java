/*
 * Request with no fields of its own beyond BaseRequest.
 */
package la.meizhi.app.gogal.proto.program;

import la.meizhi.app.gogal.proto.BaseRequest;

public class getProgramCandidateTagsReq extends BaseRequest {

}
