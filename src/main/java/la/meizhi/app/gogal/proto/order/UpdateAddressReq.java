/*
 * Request editing an address by id: the same four strings as CreateAddressReq, plus isDefault.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class UpdateAddressReq extends BaseRequest {
	@SerializedName("addressId")
	public long addressId;
	@SerializedName("consignee")
	public String consignee;
	@SerializedName("contactNumber")
	public String contactNumber;
	@SerializedName("address")
	public String address;
	@SerializedName("code")
	public String code;
	/**
	 * Boxed, so a null leaves isDefault out of the JSON under Gson defaults, unlike the primitive
	 * addressId.
	 */
	@SerializedName("isDefault")
	public Integer isDefault;
}
