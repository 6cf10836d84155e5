/*
 * Paged list request about a target user.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetConcernListReq extends BaseRequest {
    @SerializedName("targetUserId")
    public long targetUserId;
    /**
     * This is a boxed Long, so it can stay null and be told apart from 0, unlike the primitive
     * targetUserId.
     */
    @SerializedName("userId")
    public Long userId;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
