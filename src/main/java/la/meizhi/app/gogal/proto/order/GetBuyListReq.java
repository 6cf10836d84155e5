/*
 * Paged order-list request.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetBuyListReq extends BaseRequest {

	/**
	 * orderType, status, sellerUserId and buyUserId are boxed, so leaving them null drops the key
	 * from the JSON under Gson's defaults, while isAgent, pageSize and pageNum always go out, as 0
	 * if unset.
	 */
	@SerializedName("orderType")
	public Integer orderType;

	@SerializedName("status")
	public Integer status;

	@SerializedName("isAgent")
	public int isAgent;

	@SerializedName("pageSize")
	public int pageSize;

	@SerializedName("pageNum")
	public int pageNum;

	@SerializedName("sellerUserId")
	public Long sellerUserId;

	@SerializedName("buyUserId")
	public Long buyUserId;
}
