/*
 * Request with an int couponWhether, a product id and an int productNum, all numeric and
 * defaulting to 0 when unset.
 */
package la.meizhi.app.gogal.proto.coupon;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetUserCouponListReq extends BaseRequest {
    @SerializedName("couponWhether")
    public int couponWhether;
    @SerializedName("productId")
    public long productId;
    @SerializedName("productNum")
    public int productNum;

    public GetUserCouponListReq() {
    }


}
