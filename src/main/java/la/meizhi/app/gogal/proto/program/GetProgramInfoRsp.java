/*
 * Returns one program's ProgramInfo together with a separate praise int that defaults to 0 when
 * absent.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetProgramInfoRsp extends BaseResponse {
    @SerializedName("programInfo")
    public ProgramInfo programInfo;
    @SerializedName("praise")
    public int praise;
}
