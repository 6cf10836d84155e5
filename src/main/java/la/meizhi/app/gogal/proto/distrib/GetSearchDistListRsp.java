/*
 * Holds one page of products found in a distribution search, with paging counters beside the
 * product list.
 */
package la.meizhi.app.gogal.proto.distrib;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetSearchDistListRsp extends BaseResponse {
    @SerializedName("total")
    public int total;
    @SerializedName("num")
    public int num;
    /**
     * hasMore is read as an int, so the JSON must carry a number here; a true or false value would
     * fail to parse.
     */
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("products")
    public List<ProductInfo> products;
}
