/*
 * Request body carrying one order number under the JSON key orderNumber.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class AliPayCreateReq extends BaseRequest {

    @SerializedName("orderNumber")
    public String orderNumber;
}
