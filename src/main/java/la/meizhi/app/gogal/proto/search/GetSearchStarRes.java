/*
 * Paged user search response with total, hasMore and num counters and one page of UserInfo entries
 * under the key userInfo.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

// 搜索用户
public class GetSearchStarRes extends BaseResponse {
    @SerializedName("total")
    public int total;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("num")
    public int num;
    @SerializedName("userInfo")
    public List<UserInfo> userInfo;

}
