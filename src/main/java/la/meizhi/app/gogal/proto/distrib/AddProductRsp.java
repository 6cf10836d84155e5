/*
 * Holds the reply to a product publish request, with the product the server returns read from the
 * JSON key product.
 */
package la.meizhi.app.gogal.proto.distrib;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class AddProductRsp extends BaseResponse {
    @SerializedName("product")
    public ProductInfo product;
}
