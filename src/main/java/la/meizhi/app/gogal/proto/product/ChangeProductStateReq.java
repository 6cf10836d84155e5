/*
 * Request to switch one product's sale state, where op takes one of the two constants declared
 * below.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ChangeProductStateReq extends BaseRequest {

    public final static int PRODUCT_OP_ONSALE = 1; //上架
    public final static int PRODUCT_OP_SOLDOUT = 2; //下架

    /**
     * Holds PRODUCT_OP_ONSALE or PRODUCT_OP_SOLDOUT; if never set it is sent as 0.
     */
    @SerializedName("op")
    public int op;
    @SerializedName("productId")
    public long productId;
}
