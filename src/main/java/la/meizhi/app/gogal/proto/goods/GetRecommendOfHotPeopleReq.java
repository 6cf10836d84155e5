/*
 * Requests one page of hot-people recommendations; all three fields are ints and go out as 0 when
 * not set.
 */
package la.meizhi.app.gogal.proto.goods;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetRecommendOfHotPeopleReq extends BaseRequest {

	@SerializedName("pageNum")
	public int pageNum;
	@SerializedName("hotType")
	public int hotType;
	@SerializedName("pageSize")
	public int pageSize;

}
