package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.WalletInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 获取用户余额
 */
public class GetUserBalance extends BaseResponse {

    /**
     * rsp : {"balance":0}
     */

    @SerializedName("rsp")
    public WalletInfo rsp;
}
