/*
 * Requests the details of one program by its id.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetProgramInfoReq extends BaseRequest {
    @SerializedName("programId")
    public long programId;
}
