/*
 * Response wrapping one TaskOrderInfo under the key taskOrderInfo, which is null when the key is
 * missing.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class CreateTaskRsp extends BaseResponse {
	
	@SerializedName("taskOrderInfo")
    public TaskOrderInfo taskOrderInfo;

}
