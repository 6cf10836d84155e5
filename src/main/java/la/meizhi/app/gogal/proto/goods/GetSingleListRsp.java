/*
 * Holds one page of single products from productList with total, num and hasMore paging counters,
 * the same shape as the title search reply.
 */
package la.meizhi.app.gogal.proto.goods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetSingleListRsp extends BaseResponse {

    @SerializedName("productList")
    public List<ProductInfo> productList;
    @SerializedName("total")
    public int total;
    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
}
