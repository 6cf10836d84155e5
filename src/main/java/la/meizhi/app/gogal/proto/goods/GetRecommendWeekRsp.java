/*
 * Holds the weekly recommendation: a product list plus a picture string and recommendation text,
 * each read from the JSON key of the same name.
 */
package la.meizhi.app.gogal.proto.goods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetRecommendWeekRsp extends BaseResponse {
    @SerializedName("productList")
    public List<ProductInfo> productList;
    @SerializedName("picture")
    public String picture;
    @SerializedName("recommendText")
    public String recommendText;
}
