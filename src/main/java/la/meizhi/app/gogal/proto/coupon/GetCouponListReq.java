/*
 * Request pairing a user id with a product id; both are longs that default to 0.
 */
package la.meizhi.app.gogal.proto.coupon;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetCouponListReq extends BaseRequest {


    public GetCouponListReq() {
    }
    @SerializedName("userId")
    public long userId;
    @SerializedName("productId")
    public long productId;


}
