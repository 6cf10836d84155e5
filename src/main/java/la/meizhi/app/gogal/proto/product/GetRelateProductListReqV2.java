/*
 * Request carrying a sellerId and a productId, both longs, for the related-product list.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetRelateProductListReqV2 extends BaseRequest{

    @SerializedName("sellerId")
    public long sellerId;
    @SerializedName("productId")
    public long productId;

}
