/*
 * Response that can hold both one ProductClassifyResp and a list of them. Gson fills each only
 * when its key appears in the reply.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductClassifyResp;
import la.meizhi.app.gogal.proto.BaseResponse;

public class ProductClassifyListRsp  extends BaseResponse {

    @SerializedName("productClassifyResp")
    public ProductClassifyResp productClassifyResp;

    @SerializedName("productClassifyList")
    public List<ProductClassifyResp> productClassifyList;

}
