/*
 * Paged request scoped to one taskId, carrying pageSize and pageNum as ints.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ChooseAnchorListReq extends BaseRequest{
	@SerializedName("taskId")
	public long taskId;
	
	@SerializedName("pageSize")
	public int pageSize;
	
	@SerializedName("pageNum")
	public int pageNum;
	
	
}
