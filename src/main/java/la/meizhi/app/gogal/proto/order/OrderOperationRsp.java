/*
 * Response adding its own int code and string msg to whatever BaseResponse already carries.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class OrderOperationRsp extends BaseResponse {
	@SerializedName("code")
	public int code;

	@SerializedName("msg")
	public String msg;
}
