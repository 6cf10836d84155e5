/*
 * Paged request for the fans of a target user.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetFansListReq extends BaseRequest {
    @SerializedName("targetUserId")
    public long targetUserId;
    /**
     * A boxed Long that may be null, while targetUserId, pageNum and pageSize fall back to 0 when
     * absent.
     */
    @SerializedName("userId")
    public Long userId;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
