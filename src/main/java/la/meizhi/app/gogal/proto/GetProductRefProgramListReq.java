/*
 * Paged request for the programs linked to one product, given by product id, page number and page
 * size.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

public class GetProductRefProgramListReq extends BaseRequest {
    @SerializedName("productId")
    public int productId;

    @SerializedName("pageNum")
    public int pageNum;

    @SerializedName("pageSize")
    public int pageSize;


}
