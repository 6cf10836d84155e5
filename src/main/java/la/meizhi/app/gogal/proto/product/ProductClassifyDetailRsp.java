/*
 * Response wrapping a single ProductClassifyResp read from the productClassifyResp key.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProductClassifyResp;
import la.meizhi.app.gogal.proto.BaseResponse;

public class ProductClassifyDetailRsp  extends BaseResponse {

    @SerializedName("productClassifyResp")
    public ProductClassifyResp productClassifyResp;
}
