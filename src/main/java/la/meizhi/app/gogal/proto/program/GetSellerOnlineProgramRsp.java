/*
 * Response body that adds one ProgramInfo, read from the JSON key programInfo, to whatever
 * BaseResponse already carries.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetSellerOnlineProgramRsp extends BaseResponse {
    @SerializedName("programInfo")
    public ProgramInfo programInfo;
}
