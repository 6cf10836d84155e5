/*
 * Response holding a single string read from the JSON key aliPay.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class AliPayCreateRsp extends BaseResponse {
    @SerializedName("aliPay")
    public String aliPay;
}
