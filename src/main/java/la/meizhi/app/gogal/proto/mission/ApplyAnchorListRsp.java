/*
 * One page of TaskAnchorInfo entries under the key taskAnchorInfoList, with total, num and hasMore
 * counts. The list is declared last here but is matched by key, not by position.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.TaskAnchorInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class ApplyAnchorListRsp extends BaseResponse{
	@SerializedName("total")
    public int total;

    @SerializedName("num")
    public int num;

    @SerializedName("hasMore")
    public int hasMore;

    @SerializedName("taskAnchorInfoList")
    public List<TaskAnchorInfo> taskAnchorInfoList;
	
}
