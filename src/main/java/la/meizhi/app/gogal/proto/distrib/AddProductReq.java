/*
 * Carries the fields for publishing a product as a request body; Gson writes each public field
 * under the JSON key named in its SerializedName annotation.
 */
package la.meizhi.app.gogal.proto.distrib;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 发布商品
 */
public class AddProductReq extends BaseRequest {

    @SerializedName("agentPid")
    public Long agentPid;
    @SerializedName("title")
    public String title;
    /**
     * Prices are kept as strings, so they go out exactly as the caller wrote them, with no number
     * formatting or rounding on this side.
     */
    @SerializedName("price")
    public String price;
    @SerializedName("marketPrice")
    public String marketPrice;
    /**
     * stock is a primitive int, so a request built with the empty constructor sends 0 instead of
     * leaving it out; agentPid, being a Long, stays null and Gson's default settings omit it.
     */
    @SerializedName("stock")
    public int stock;
    @SerializedName("desc")
    public String desc;
    @SerializedName("pictures")
    public List<String> pictures;

    public AddProductReq() {

    }

    public AddProductReq(Long agentPid, String title, String price, String marketPrice, int stock, String desc, List<String> pictures) {
        this.agentPid = agentPid;
        this.title = title;
        this.price = price;
        this.marketPrice = marketPrice;
        this.stock = stock;
        this.desc = desc;
        this.pictures = pictures;
    }
}
