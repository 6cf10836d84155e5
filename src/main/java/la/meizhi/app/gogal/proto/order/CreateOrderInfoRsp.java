/*
 * Response returning the created orders as a list of OrderInfo under the JSON key orderList.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class CreateOrderInfoRsp extends BaseResponse {

	@SerializedName("orderList")
	public List<OrderInfo> orderList;
}
