/*
 * Request carrying a long programId with an int praise value and an int programType.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class SendProgramPraiseReq extends BaseRequest {

    @SerializedName("programId")
    public long programId;
    @SerializedName("praise")
    public int praise;
    @SerializedName("programType")
    public int programType;
}
