/*
 * Holds one page of hot-people recommendations under the JSON key rspList, with total, num and
 * hasMore counters that read as 0 when their keys are missing.
 */
package la.meizhi.app.gogal.proto.goods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.RecommendOfHotPeopleInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetRecommendOfHotPeopleRsp extends BaseResponse {
	
	@SerializedName("rspList")
	public List<RecommendOfHotPeopleInfo> rspList;
	
	@SerializedName("total")
	public int total;
	
	@SerializedName("num")
	public int num;
	
	@SerializedName("hasMore")
	public int hasMore;
	
}
