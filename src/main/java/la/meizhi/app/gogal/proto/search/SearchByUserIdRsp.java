/*
 * Response for a user-scoped search, holding programs, parade programs and products in three
 * separate lists plus a long hasMore flag.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ParadeProgramInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

//全网搜索
public class SearchByUserIdRsp extends BaseResponse {

    //响应全网搜索
    /**
     * {
     * "programInfoList": 节目列表，ProgramInfo格式
     * "paradeProgramInfoList": 直播间列表，ParadeProgramInfo格式
     * "productInfoList": 商品列表，ProductInfo格式
     * "hasMore": 是否还有更多
     * }
     */
    @SerializedName("hasMore")
    public long hasMore;
    /**
     * These JSON keys end in List, unlike the programInfo and productInfo keys of the other search
     * responses, so those response classes cannot parse this payload.
     */
    @SerializedName("programInfoList")
    public List<ProgramInfo> programInfoList;
    @SerializedName("paradeProgramInfoList")
    public List<ParadeProgramInfo> paradeProgramInfoList;
    @SerializedName("productInfoList")
    public List<ProductInfo> productInfoList;
}
