/*
 * Response holding the ProductInfo list under the key productList; it stays null when the key is
 * absent.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetRelateProductRsp extends BaseResponse {

    @SerializedName("productList")
    public List<ProductInfo> productList;

}
