/*
 * Paged product search response: total, hasMore and num counters plus one page of ProductInfo
 * entries, added to BaseResponse.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

// 搜索商品
public class GetSearchProductRes extends BaseResponse {
    @SerializedName("total")
    public int total;
    /**
     * An int, not a boolean, so callers compare it with zero.
     */
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("num")
    public int num;
    @SerializedName("productInfo")
    public List<ProductInfo> productInfo;
}
