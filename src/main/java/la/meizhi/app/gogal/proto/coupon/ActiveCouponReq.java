/*
 * Request with a single int entranceType, which stays 0 unless the caller sets it.
 */
package la.meizhi.app.gogal.proto.coupon;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ActiveCouponReq extends BaseRequest {
    public ActiveCouponReq() {

    }
    @SerializedName("entranceType")
    public int entranceType;
}
