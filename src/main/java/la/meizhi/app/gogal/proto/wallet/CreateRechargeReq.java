/*
 * Request that creates a recharge order from an amount and a ucfType. Because money is a double,
 * Gson sends 100 as 100.0.
 */
package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 生成充值订单请求
 */
public class CreateRechargeReq extends BaseRequest {

    /**
     * money : 100
     * ucfType : 1
     */
    @SerializedName("money")
    public double money;
    @SerializedName("ucfType")
    public int ucfType;

}
