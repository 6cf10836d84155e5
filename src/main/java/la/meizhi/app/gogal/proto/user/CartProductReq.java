/*
 * Request naming one product by id. productId is an int, so it holds values up to 2147483647.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CartProductReq extends BaseRequest {

    /**
     * productId : 25064252
     */

    @SerializedName("productId")
    public int productId;
}
