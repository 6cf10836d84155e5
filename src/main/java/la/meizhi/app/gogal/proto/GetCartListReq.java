/*
 * Paged request for a user's cart, giving the target user id, page number and page size.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

public class GetCartListReq extends BaseRequest {
    @SerializedName("targetUserId")
    public long targetUserId;

    @SerializedName("pageNum")
    public int pageNum;

    @SerializedName("pageSize")
    public int pageSize;

}
