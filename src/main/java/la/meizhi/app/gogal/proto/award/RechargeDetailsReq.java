/*
 * Request for one set of recharge details, selected by the gbrId field.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class RechargeDetailsReq extends BaseRequest {

    @SerializedName("gbrId")
    public long gbrId; //充值ID
}
