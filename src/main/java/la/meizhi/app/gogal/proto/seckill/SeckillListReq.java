/*
 * Paged request for a user's seckill activity list. All three fields are primitives, so any key
 * missing from the JSON reads as zero.
 */
package la.meizhi.app.gogal.proto.seckill;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class SeckillListReq extends BaseRequest {
    @SerializedName("userId")
    public long userId;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
