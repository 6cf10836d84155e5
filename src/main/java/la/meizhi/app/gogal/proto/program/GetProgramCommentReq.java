/*
 * Paged request for comments on one program; type is an int sent as is with the program id and
 * paging values.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetProgramCommentReq extends BaseRequest {
    @SerializedName("programId")
    public long programId;
    @SerializedName("type")
    public int type;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
