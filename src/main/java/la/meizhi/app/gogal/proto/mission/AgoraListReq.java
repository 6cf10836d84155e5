/*
 * Paged request with only pageSize and pageNum, each sent as 0 when not set.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class AgoraListReq extends BaseRequest{
	
	@SerializedName("pageSize")
    public int pageSize;

    @SerializedName("pageNum")
    public int pageNum;

}
