/*
 * Request changing an order named by orderNumber: three logistics strings and an int orderChange
 * that is always sent, 0 when unset.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class UpdateOrderReq extends BaseRequest {
	@SerializedName("orderNumber")
	public String orderNumber;
	
	@SerializedName("logisticsId")
	public String logisticsId;
	
	@SerializedName("logisticsName")
	public String logisticsName;
	
	@SerializedName("logisticsNum")
	public String logisticsNum;
	
	@SerializedName("orderChange")
	public int orderChange;
}
