/*
 * Response with the same shape as GetUserCouponListRsp: a CouponInfo list under the key lists.
 */
package la.meizhi.app.gogal.proto.coupon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetUserCouponListRspV2 extends BaseResponse {

    @SerializedName("lists")
    public List<CouponInfo> lists;

    public GetUserCouponListRspV2() {
    }


}
