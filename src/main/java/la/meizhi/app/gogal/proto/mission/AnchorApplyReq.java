/*
 * Application request naming a task and a user by long ids, with a free-text introduction string.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class AnchorApplyReq extends BaseRequest{
	@SerializedName("taskId")
	public long taskId;
	
	@SerializedName("userId")
	public long userId;
	
	@SerializedName("introduction")
	public String introduction;
}
