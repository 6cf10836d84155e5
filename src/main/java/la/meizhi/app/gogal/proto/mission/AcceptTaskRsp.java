/*
 * One page of TaskOrderInfo entries under the key taskOrderList, with total, num and hasMore
 * counts. AgoraListRsp and PublishTaskRsp declare the same four fields with the same keys.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class AcceptTaskRsp extends BaseResponse{
	 @SerializedName("taskOrderList")
     public List<TaskOrderInfo> taskOrderList;

     @SerializedName("total")
     public int total;

     @SerializedName("num")
     public int num;

     @SerializedName("hasMore")
     public int hasMore;

}
