/*
 * Request naming an order by its orderSn string.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class PayTaskReq extends BaseRequest{

	@SerializedName("orderSn")
	public String orderSn;
}
