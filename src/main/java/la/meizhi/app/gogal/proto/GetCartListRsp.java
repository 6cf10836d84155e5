/*
 * One page of cart products. hasMore equal to 1 means further pages exist, and any other value
 * means none.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;

public class GetCartListRsp extends BaseResponse {
    @SerializedName("cartList")
    public List<ProductInfo> cartList;

    @SerializedName("hasMore")
    public int hasMore; // 1-有更多数据， 其它-没有更多数据

    @SerializedName("num")
    public int num; //  一页数据的数量
}
