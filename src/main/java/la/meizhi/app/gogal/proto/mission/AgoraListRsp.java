/*
 * One page of TaskOrderInfo entries plus total, num and the int flag hasMore. Its keys match those
 * of AcceptTaskRsp and PublishTaskRsp, so the same parsing expectations apply to all three.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class AgoraListRsp extends BaseResponse{
	
	 @SerializedName("taskOrderList")
     public List<TaskOrderInfo> taskOrderList;

     @SerializedName("total")
     public int total;

     @SerializedName("num")
     public int num;

     @SerializedName("hasMore")
     public int hasMore;
	
}
