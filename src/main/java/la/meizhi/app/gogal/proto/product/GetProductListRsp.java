/*
 * Response with one page of the product list: the products plus hasMore, num and total as ints
 * that drive paging.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetProductListRsp extends BaseResponse {

    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("num")
    public int num;
    @SerializedName("total")
    public int total;
    @SerializedName("products")
    public List<ProductInfo> products;
}
