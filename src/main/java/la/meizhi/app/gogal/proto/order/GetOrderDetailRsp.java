/*
 * Response wrapping one OrderInfo under the JSON key data.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetOrderDetailRsp extends BaseResponse {

    @SerializedName("data")
	public OrderInfo data;

	@Override
	public String toString() {
		return "GetOrderDetailRsp{" +
				"order=" + data +
				'}';
	}
}
