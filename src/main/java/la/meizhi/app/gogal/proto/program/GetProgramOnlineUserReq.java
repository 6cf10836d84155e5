/*
 * Paged request for the users online in one program, sent with a page number and a page size.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetProgramOnlineUserReq extends BaseRequest {
    @SerializedName("programId")
    public long programId;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
