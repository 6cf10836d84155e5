/*
 * One page of TaskAnchorInfo entries with total, num and hasMore counts. It adds a separate
 * chooseTotal count, so a caller reading counts must pick the right field rather than assume
 * chooseTotal equals total.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.TaskAnchorInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class ChooseAnchorListRsp extends BaseResponse {
	
	 @SerializedName("total")
     public int total;

     @SerializedName("num")
     public int num;

     @SerializedName("hasMore")
     public int hasMore;
     
     @SerializedName("chooseTotal")
     public int chooseTotal;

     @SerializedName("taskAnchorInfoList")
     public List<TaskAnchorInfo> taskAnchorInfoList;
	
}
