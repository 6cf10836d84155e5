/*
 * Adds no fields; leaving returns only what BaseResponse declares.
 */
package la.meizhi.app.gogal.proto.program;

import la.meizhi.app.gogal.proto.BaseResponse;

public class ExitLiveProgramRsp extends BaseResponse {

}
