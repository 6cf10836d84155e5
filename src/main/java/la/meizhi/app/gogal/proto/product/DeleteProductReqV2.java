/*
 * Request naming one product to delete by its long id.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class DeleteProductReqV2 extends BaseRequest {

    @SerializedName("productId")
    public long productId;

}
