/*
 * Response with no fields beyond those inherited from BaseResponse.
 */
package la.meizhi.app.gogal.proto.program;

import la.meizhi.app.gogal.proto.BaseResponse;

public class ReportProgramRsp extends BaseResponse{
}
