/*
 * Request body for one page of a program's red packet ranking, with the same fields and JSON keys
 * as the queue request.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

//getredpackageranking
public class GetRedPackageRankingReq extends BaseRequest {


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
