/*
 * Submission for one task. It carries an int resultType, an achievement string and a list of long
 * ids under the key programIds, which goes out as null when the list is not set.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class SubmitTaskReq extends BaseRequest {

	@SerializedName("resultType")
	public int resultType;

	@SerializedName("achievement")
	public String achievement;

	@SerializedName("taskId")
	public long taskId;

	@SerializedName("programIds")
	public List<Long> programIds;
}
