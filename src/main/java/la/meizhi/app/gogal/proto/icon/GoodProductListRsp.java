/*
 * One page of ProductInfo results with total, num and hasMore counters beside it. hasMore is an
 * int, not a boolean, so callers compare it with a number instead of testing it directly.
 */
package la.meizhi.app.gogal.proto.icon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GoodProductListRsp extends BaseResponse {
    @SerializedName("productList")
    public List<ProductInfo> productList;
    @SerializedName("total")
    public int total;
    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
}
