/*
 * Request carrying a single bpId, sent under the JSON key bpId and defaulting to 0.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CreateBeanRechargeReq extends BaseRequest {

    @SerializedName("bpId")
    public long bpId; // 金豆
}
