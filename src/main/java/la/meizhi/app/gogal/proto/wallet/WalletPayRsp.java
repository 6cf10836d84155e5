/*
 * Wallet payment reply with its own code and msg fields, which Gson reads from those JSON keys.
 */
package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 钱包支付回复
 */
public class WalletPayRsp extends BaseResponse {

    /**
     * code : 99
     * msg : 支付成功
     */

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;

}
