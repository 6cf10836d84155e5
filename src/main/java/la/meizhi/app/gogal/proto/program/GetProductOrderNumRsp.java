/*
 * One page of RecordDownNumInfo order records plus product totals. Every count is a boxed Integer,
 * so a key missing from the JSON leaves its field null, and unboxing that field throws
 * NullPointerException.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.RecordDownNumInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetProductOrderNumRsp extends BaseResponse {
    @SerializedName("orderList")
    public List<RecordDownNumInfo> orderList;
    @SerializedName("productTotal")
    public Integer  productTotal; //总产品总数
    @SerializedName("productSubTotal")
    public Integer  productSubTotal; //累计实时数量
    @SerializedName("num")
    public Integer num;
    @SerializedName("hasMore")
    public Integer hasMore;
    @SerializedName("total")
    public Integer total;
}
