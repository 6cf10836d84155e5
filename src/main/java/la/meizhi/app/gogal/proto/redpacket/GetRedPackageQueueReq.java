/*
 * Request body asking for one page of a program's red packet queue; each field is written under
 * its annotated JSON key.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetRedPackageQueueReq extends BaseRequest {


    /**
     * programId : 424
     * pageNum : 0
     * pageSize : 1
     */
    @SerializedName("programId")
    public long programId;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;

}
