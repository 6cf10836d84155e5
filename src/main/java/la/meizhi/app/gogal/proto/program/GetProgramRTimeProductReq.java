/*
 * Requests the RTime product entries of one program by its id.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetProgramRTimeProductReq extends BaseRequest {
    @SerializedName("programId")
    public long programId;
}
