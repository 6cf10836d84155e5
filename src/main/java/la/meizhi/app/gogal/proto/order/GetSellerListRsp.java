/*
 * One page of OrderInfo entries, here under the key sellerList, with total, num and hasMore counts
 * as in the other list responses.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetSellerListRsp extends BaseResponse {

	@SerializedName("sellerList")
	public List<OrderInfo> sellerList;

	@SerializedName("total")
	public int total;

	@SerializedName("num")
	public int num;

	@SerializedName("hasMore")
	public int hasMore;
}
