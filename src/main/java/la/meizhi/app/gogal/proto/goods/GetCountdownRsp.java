/*
 * Holds one countdown value in milliseconds; a missing key leaves it at 0.
 */
package la.meizhi.app.gogal.proto.goods;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class GetCountdownRsp extends BaseResponse {
    @SerializedName("distanceTime")
    public long distanceTime;                // 新人专享礼包结束时间剩余时间毫秒
}
