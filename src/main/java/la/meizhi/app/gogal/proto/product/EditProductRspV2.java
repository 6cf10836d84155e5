/*
 * Response to a product edit, which reads the edited product from the JSON key data.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class EditProductRspV2 extends BaseResponse {

    @SerializedName("data")
    public ProductInfo product;
}
