/*
 * One page of recommendation entries, with total, num and hasMore as primitive ints.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.RedRecommendInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class RedRecommendRes extends BaseResponse{

    @SerializedName("total")
    public int total;
    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
    /**
     * result is the only reference-typed field here, so it alone can come back null when its key
     * is missing.
     */
    @SerializedName("result")
    public List<RedRecommendInfo> result;



}
