/*
 * One page of ReceiptAddress entries with total, num and hasMore counters; hasMore is an int, not
 * a boolean, so callers compare it numerically.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ReceiptAddress;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetAddressListRsp extends BaseResponse {

	@SerializedName("total")
	public int total;

	@SerializedName("addressList")
	public List<ReceiptAddress> addressList;

	@SerializedName("num")
	public int num;

	@SerializedName("hasMore")
	public int hasMore;
}
