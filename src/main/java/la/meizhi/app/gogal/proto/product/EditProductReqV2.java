/*
 * Request carrying the editable fields of an existing product, with productId choosing which
 * product changes.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class EditProductReqV2 extends BaseRequest{

    @SerializedName("productId")
    public long productId;
    /**
     * Starts as an empty string, so a request that never sets desc sends "" instead of null; remak
     * starts the same way.
     */
    @SerializedName("desc")
    public String desc = "";
    @SerializedName("price")
    public String price;
    @SerializedName("marketPrice")
    public String marketPrice;
    @SerializedName("pictures")
    public List<String> pictures;
    @SerializedName("stock")
    public int stock;
    @SerializedName("title")
    public String title;
    @SerializedName("shipped")
    public String shipped;
    @SerializedName("remak")
    public String remak="";
}
