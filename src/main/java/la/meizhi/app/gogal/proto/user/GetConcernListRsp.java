/*
 * One page of users returned under datalist, together with paging counters.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetConcernListRsp extends BaseResponse {
    /**
     * All three counters are boxed Integers. A missing key leaves null, and unboxing that into an
     * int throws NullPointerException.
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
