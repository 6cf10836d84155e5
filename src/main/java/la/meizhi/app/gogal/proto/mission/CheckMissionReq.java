/*
 * Review request for one task. isBonus and isAccept are int flags rather than booleans,
 * checkerRemark is free text, and userIds lists the users the review applies to.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CheckMissionReq extends BaseRequest{
	@SerializedName("isBonus")
	public int isBonus;
	
	@SerializedName("isAccept")
	public int isAccept;
	
	@SerializedName("taskId")
	public long taskId;
	
	@SerializedName("checkerRemark")
	public String checkerRemark;
	
	@SerializedName("userIds")
	public List<Long> userIds;

}
