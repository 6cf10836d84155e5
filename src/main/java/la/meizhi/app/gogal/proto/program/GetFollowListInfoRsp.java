/*
 * One page of FollowListInfo entries, with the same num, hasMore and total int counters used by
 * the other paged responses in this package.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.FollowListInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 查询关注的搜课信息
 */
public class GetFollowListInfoRsp extends BaseResponse {

    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("total")
    public int total;
    //关注的搜课列表
    @SerializedName("list")
    public List<FollowListInfo> list;
}
