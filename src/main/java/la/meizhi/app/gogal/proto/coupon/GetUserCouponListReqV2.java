/*
 * Request carrying a list of OrderCouponInfo entries under productLists instead of a single
 * product.
 */
package la.meizhi.app.gogal.proto.coupon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.OrderCouponInfo;
import la.meizhi.app.gogal.proto.BaseRequest;

public class GetUserCouponListReqV2 extends BaseRequest {

    @SerializedName("productLists")
    public List<OrderCouponInfo> productLists;
}
