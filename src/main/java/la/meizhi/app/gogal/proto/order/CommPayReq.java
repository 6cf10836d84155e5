/*
 * Request pairing a pay password with a list of order numbers, so several orders travel in one
 * body.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CommPayReq extends BaseRequest {

	@SerializedName("userPayPwd")
	public String userPayPwd;

	@SerializedName("orderNums")
	public List<String> orderNums;

}
