/*
 * Paged request scoped to one taskId, with pageSize and pageNum defaulting to 0.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ApplyAnchorListReq extends BaseRequest{
	@SerializedName("taskId")
	public long taskId;
	
	@SerializedName("pageSize")
	public int pageSize;
	
	@SerializedName("pageNum")
	public int pageNum;
}
