/*
 * Asks for the member and praise counts of one program, identified by its id.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetMemberPraReq extends BaseRequest {
    @SerializedName("programId")
    public long programId;
}
