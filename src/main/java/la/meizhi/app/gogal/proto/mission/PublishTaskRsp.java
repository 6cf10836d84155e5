/*
 * One page of TaskOrderInfo entries under taskOrderList, with total, num and the int flag hasMore.
 * It uses the same keys as AcceptTaskRsp and AgoraListRsp.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class PublishTaskRsp extends BaseResponse{
	
	 @SerializedName("taskOrderList")
     public List<TaskOrderInfo> taskOrderList;

     @SerializedName("total")
     public int total;

     @SerializedName("num")
     public int num;

     @SerializedName("hasMore")
     public int hasMore;

}
