/*
 * Paged task query with an int state filter beside pageSize and pageNum, all defaulting to 0 when
 * unset.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class PublishTaskReq extends BaseRequest {
	
	@SerializedName("pageSize")
    public int pageSize;

    @SerializedName("pageNum")
    public int pageNum;

    @SerializedName("state")
    public int state;
	

}
