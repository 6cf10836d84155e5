/*
 * Response for the app title search, with users, programs, program rooms and products each in its
 * own list, under the same keys as the all-site search response but with no paging counters.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

//全网搜索
public class SearchTitleByAppRsp extends BaseResponse {

	@SerializedName("userInfo")
	public List<UserInfo> userInfo;
	@SerializedName("programInfo")
	public List<ProgramInfo> programInfo;
	/**
	 * ProgramRoom entries are kept apart from ProgramInfo, and either list may be null if its key
	 * is absent.
	 */
	@SerializedName("programRoomInfo")
	public List<ProgramRoom> programRoomInfo;
	@SerializedName("productInfo")
	public List<ProductInfo> productInfo;
}
