/*
 * Request paying one order, named by orderSn, with a pay password string.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class WalletPayReq extends BaseRequest {

	@SerializedName("userPayPwd")
	public String userPayPwd;

	@SerializedName("orderSn")
	public String orderSn;

}
