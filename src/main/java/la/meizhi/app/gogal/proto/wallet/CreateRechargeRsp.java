package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.UserCashFlow;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 生成充值订单回复
 */
public class CreateRechargeRsp extends BaseResponse {

    /**
     * userCashFlow : {"orderNumber":"wap201600114024700013781452331387","payOrderNumber":"0614523312151912370404178175","sn":"56864d7bc363d4767eb5266a","ucfType":1}
     */
    @SerializedName("userCashFlow")
    public UserCashFlow userCashFlow;
}
