/*
 * Response with an int flag read from the key isPaly and an ActiveInfo object read from aec.
 */
package la.meizhi.app.gogal.proto.coupon;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ActiveInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class ActiveCouponRsp extends BaseResponse {

    @SerializedName("isPaly")
    public int isPaly;
    @SerializedName("aec")
    public ActiveInfo aec;

    public ActiveCouponRsp() {
    }


}
