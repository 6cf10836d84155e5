/*
 * Request with a single orderSn string, the same key WalletPayReq uses.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class WxRedpackagePayReq extends BaseRequest {

    @SerializedName("orderSn")
    public String orderSn;

}
