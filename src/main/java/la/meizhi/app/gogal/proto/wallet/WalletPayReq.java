/*
 * Pays the order named by orderNumber from the wallet, sending the payment password with it.
 */
package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 钱包支付请求
 */
public class WalletPayReq extends BaseRequest {


    /**
     * orderNumber : wap201600133226000015741452925704
     * userPayPwd : 123456
     */

    @SerializedName("orderNumber")
    public String orderNumber;
    @SerializedName("userPayPwd")
    public String userPayPwd;


}
