/*
 * One page of OrderInfo results under orderList, with total, num and hasMore counts, the same
 * counter trio as the address list response.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetBuyListRsp extends BaseResponse {

	@SerializedName("orderList")
	public List<OrderInfo> orderList;

	@SerializedName("total")
	public int total;

	@SerializedName("num")
	public int num;

	@SerializedName("hasMore")
	public int hasMore;
}
