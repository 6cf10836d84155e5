/*
 * Paged request for a product list tied to a programId, where pageNum and pageSize choose the
 * page.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetExceptProductListReq extends BaseRequest {

    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("programId")
    public int programId;
}
