/*
 * Paged request with an order status given as a string and isAgent as a boolean, unlike the int
 * isAgent in GetBuyListReq and GetOrderDetailReq.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetSellerListReq extends BaseRequest {

	@SerializedName("pageSize")
	public int pageSize;

	@SerializedName("pageNum")
	public int pageNum;

	@SerializedName("orderStatus")
	public String orderStatus;

	@SerializedName("isAgent")
	public boolean isAgent;
}
