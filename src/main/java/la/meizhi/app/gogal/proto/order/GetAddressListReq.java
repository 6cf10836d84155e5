/*
 * Paging request for addresses: page number and size, plus an isDefault int that is always sent, 0
 * if unset.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetAddressListReq extends BaseRequest {
	@SerializedName("isDefault")
	public int isDefault;
	@SerializedName("pageNum")
	public int pageNum;
	@SerializedName("pageSize")
	public int pageSize;
}
