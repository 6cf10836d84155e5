/*
 * Request naming one coupon. couponId is a string, not a number, unlike most ids here.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ClaimCouponReq extends BaseRequest{

    @SerializedName("couponId")
    public String couponId;
}
