/*
 * Request carrying a long programId and a free-text reason string.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ReportProgramReq extends BaseRequest {

    @SerializedName("programId")
    public long programId;

    @SerializedName("reason")
    public String reason;
}
