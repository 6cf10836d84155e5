/*
 * Request naming one address by its long id, the same shape as DelAddressReq.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class SetDefaultAddressReq extends BaseRequest {
	@SerializedName("addressId")
	public long addressId;
}
