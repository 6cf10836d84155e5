/*
 * Holds one page of the sales list as order records with paging counters; the fields are
 * package-private with no accessors, so only code in this package or reflection reads them.
 */
package la.meizhi.app.gogal.proto.distrib;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 销售列表
 */
public class GetSellerListRsp extends BaseResponse {
    @SerializedName("total")
    int total;
    @SerializedName("num")
    int num;
    @SerializedName("hasMore")
    int hasMore;
    @SerializedName("sellerList")
    List<OrderInfo> sellerList;



}
