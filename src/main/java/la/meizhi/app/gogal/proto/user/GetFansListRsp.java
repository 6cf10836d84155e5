/*
 * One page of fans returned under datalist, together with total, num and hasMore counters.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetFansListRsp extends BaseResponse {
    /**
     * The counters are Integer, not int, so each may be null when the server omits it. Check for
     * null before unboxing.
     */
    @SerializedName("total")
    public Integer total;
    @SerializedName("num")
    public Integer num;
    @SerializedName("hasMore")
    public Integer hasMore;
    @SerializedName("datalist")
    public List<UserInfo> datalist;

}
