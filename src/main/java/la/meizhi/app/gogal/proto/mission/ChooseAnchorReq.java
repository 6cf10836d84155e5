/*
 * Request naming one task by taskId and listing user ids as longs under the key userIds.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ChooseAnchorReq extends BaseRequest{
	@SerializedName("taskId")
	public long taskId;
	
	@SerializedName("userIds")
	public List<Long> userIds;

}
