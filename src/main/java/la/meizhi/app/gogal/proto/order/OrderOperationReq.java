/*
 * Request naming one order by orderSn, with a free-text buyerRemark string.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class OrderOperationReq extends BaseRequest {
	@SerializedName("orderSn")
	public String orderSn;

	@SerializedName("buyerRemark")
	public String buyerRemark;
}
