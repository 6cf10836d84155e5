/*
 * Request for one product's details, keyed by an int productId.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetProductDetailReq extends BaseRequest {

    @SerializedName("productId")
    public int productId;
}
