/*
 * Holds one page of keyword search results together with its paging counters.
 */
package la.meizhi.app.gogal.proto.goods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class SearchProductsByTitleRsp extends BaseResponse {

    @SerializedName("productList")
    public List<ProductInfo> productList;       //商品对象List@see 商品对象
    @SerializedName("total")
    public int total;             //  总页数
    @SerializedName("num")
    public int num;              //总条数
    /**
     * Callers can stop paging once this reads 0; since the field is an int, Gson needs a number
     * here, not true or false.
     */
    @SerializedName("hasMore")
    public int hasMore;            //0 到底了，  1有更多数据

}
