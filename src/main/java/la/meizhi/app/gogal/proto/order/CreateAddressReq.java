/*
 * Request with four string fields for a new address, each Java field named exactly as its JSON
 * key; Gson leaves unset null fields out by default.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CreateAddressReq extends BaseRequest {
	@SerializedName("consignee")
	public String consignee;
	@SerializedName("contactNumber")
	public String contactNumber;
	@SerializedName("address")
	public String address;
	@SerializedName("code")
	public String code;
}
