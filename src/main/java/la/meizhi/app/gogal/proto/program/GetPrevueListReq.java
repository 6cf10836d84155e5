/*
 * Paged request for a target user's scheduled programs.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetPrevueListReq extends BaseRequest {
    @SerializedName("targetUserId")
    public long targetUserId;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
    /**
     * Has no SerializedName, so Gson uses the field name userId as its key.
     */
    public Long userId;
}
