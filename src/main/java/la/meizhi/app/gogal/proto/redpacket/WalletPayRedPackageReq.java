/*
 * Request body paying a red packet order from the wallet: the order number plus the user's payment
 * password, both strings.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class WalletPayRedPackageReq extends BaseRequest {

	@SerializedName("orderSn")
	public String orderSn;             // 订单号
	@SerializedName("userPayPwd")
	public String userPayPwd;          // 用户支付密码

}
