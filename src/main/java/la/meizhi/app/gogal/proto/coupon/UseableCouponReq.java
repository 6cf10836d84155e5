/*
 * Request sending a list of UserCouponReq items, each holding a product id, an attribute id and a
 * buy count.
 */
package la.meizhi.app.gogal.proto.coupon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class UseableCouponReq extends BaseRequest {

    @SerializedName("userCouponReqList")
    public List<UserCouponReq> userCouponReqList;


}
