/*
 * Response holding a list of CouponInfo entries read from the JSON key lists.
 */
package la.meizhi.app.gogal.proto.coupon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetUserCouponListRsp extends BaseResponse {

    @SerializedName("lists")
    public List<CouponInfo> lists;

    public GetUserCouponListRsp() {
    }


}
