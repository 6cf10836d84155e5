/*
 * Paged user list for the red star search, with counters as described below plus one page of
 * UserInfo entries under the key list.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

//搜索红人
public class SearchRedStarRsp extends BaseResponse {
    /*
 "total": 返回的红人总数量
 "num": 每页的数量
 "hasMore": 0=所有红人全部加载完成，1=还有更多红人待加载*/
    @SerializedName("total")
    public int total;
    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
    /**
     * Null when the key is absent.
     */
    @SerializedName("list")
    public List<UserInfo> list;

}
