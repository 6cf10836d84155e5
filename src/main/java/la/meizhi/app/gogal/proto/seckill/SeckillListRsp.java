/*
 * One page of activity entries plus paging counters.
 */
package la.meizhi.app.gogal.proto.seckill;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.UserProductActivityInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class SeckillListRsp extends BaseResponse {
    @SerializedName("hasMore")
    public int hasMore;
    /**
     * num, total and result carry no annotation, so their JSON keys follow Gson's field naming
     * policy instead.
     */
    public int num;
    public int total;
    public List<UserProductActivityInfo> result;
}
