/*
 * Payment request naming an order by its orderSn string, together with the paying userId as a long
 * and a userPayPwd string.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class UserCashOrderPayReq extends BaseRequest {

	@SerializedName("orderSn")
	public String orderSn;

	@SerializedName("userPayPwd")
	public String userPayPwd;

	@SerializedName("userId")
	public long userId;
}
