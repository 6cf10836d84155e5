/*
 * Cart-add request that names the product, attribute and seller by long ids and adds an int
 * buyCount, each under a JSON key of the same name.
 */
package la.meizhi.app.gogal.proto.market;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class AddShoppingCartReq extends BaseRequest {
    @SerializedName("attrId")
    public long attrId;

    @SerializedName("buyCount")
    public int buyCount;

    @SerializedName("productId")
    public long productId;

    @SerializedName("sellerId")
    public long sellerId;

}
