/*
 * Request for one order by its Long id, with an int isAgent flag.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetOrderDetailReq extends BaseRequest {
	@SerializedName("isAgent")
	public int isAgent;

	@SerializedName("orderId")
	public Long orderId;

}
