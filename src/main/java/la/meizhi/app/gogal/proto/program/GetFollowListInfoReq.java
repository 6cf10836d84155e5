/*
 * Paged request for the followed program list, sent with a page number and a page size.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 查询关注的搜课信息
 */
public class GetFollowListInfoReq extends BaseRequest {
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
