/*
 * Paged request for a program's product order records. orderType and the paging fields are boxed
 * Integers, so unset values stay null instead of 0.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetProductOrderNumReq extends BaseRequest {
    @SerializedName("programId")
    public long programId;
    @SerializedName("orderType")
    public Integer orderType;
    @SerializedName("pageNum")
    public Integer pageNum;
    @SerializedName("pageSize")
    public Integer pageSize;

}
