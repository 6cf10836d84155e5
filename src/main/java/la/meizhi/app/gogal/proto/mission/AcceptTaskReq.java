/*
 * Paged task query with an extra int queryType. Gson matches the keys pageSize, pageNum and
 * queryType by name, so declaration order does not matter.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class AcceptTaskReq extends BaseRequest{
	
	@SerializedName("pageSize")
    public int pageSize;

    @SerializedName("pageNum")
    public int pageNum;
    
    @SerializedName("queryType")
    public int queryType;

    
}
