/*
 * Holds one page of banner-style topic entries plus the paging counters total, num and hasMore;
 * hasMore is an int, not a boolean.
 */
package la.meizhi.app.gogal.proto.find;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class TopicInfoRsp extends BaseResponse {
    @SerializedName("total")
    public int total;
    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("list")
    public List<BannerObjInfo> list;
}
