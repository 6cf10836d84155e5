/*
 * Response holding a list of CouponInfo entries read from couponInfoList.
 */
package la.meizhi.app.gogal.proto.coupon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class UseableCouponRes extends BaseResponse {

    @SerializedName("couponInfoList")
    public List<CouponInfo> couponInfoList;
}
