/*
 * Response to product creation that can read the ProductInfo from either of two JSON keys.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class AddProductRsp extends BaseResponse {

    //可以接收两个字段
    @SerializedName("product")
    public ProductInfo product;

    /**
     * Gson fills this only when the reply uses the productInfo key, so read both fields.
     */
    @SerializedName("productInfo")
    public ProductInfo productInfo;
}
