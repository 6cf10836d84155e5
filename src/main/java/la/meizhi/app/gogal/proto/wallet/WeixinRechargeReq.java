package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 获取微信充值接口请求
 */
public class WeixinRechargeReq extends BaseRequest {
    /**
     * orderNumber : wap210014902500000067
     */

    @SerializedName("orderNumber")
    public String orderNumber;
}
