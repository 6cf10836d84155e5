/*
 * Response with one page of products for the program-based query, along with hasMore, num and
 * total, each an int, for paging.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetExceptProductListRsp extends BaseResponse {

    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("num")
    public int num;
    @SerializedName("total")
    public int total;
    @SerializedName("products")
    public List<ProductInfo> products;
}
