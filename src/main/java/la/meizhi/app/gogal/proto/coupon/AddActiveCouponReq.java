/*
 * Request carrying one numeric activityId under the JSON key of that name.
 */
package la.meizhi.app.gogal.proto.coupon;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class AddActiveCouponReq extends BaseRequest {


    @SerializedName("activityId")
    public long activityId;
}
