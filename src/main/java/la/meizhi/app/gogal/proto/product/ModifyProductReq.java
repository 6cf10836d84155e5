/*
 * Request that updates an existing product chosen by productId. It carries pictures,
 * classifications, three price strings, stock, flags, video and detail images, and
 * GogalProductAttr attributes. Gson writes each field under its annotated key, and every int field
 * goes out as 0 when never set.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.product.GogalProductAttr;
import la.meizhi.app.gogal.proto.BaseRequest;

public class ModifyProductReq extends BaseRequest{

    @SerializedName("productId")
    public long productId;
    @SerializedName("pictures")
    public List<String> pictures;
    @SerializedName("classifyIdList")
    public List<String> classifyIdList;
    @SerializedName("classifyList")
    public List<String> classifyList;
    /**
     * price, livePrice and marketPrice are strings, so this class does no numeric parsing or
     * rounding of them.
     */
    @SerializedName("price")
    public String price;
    @SerializedName("stock")
    public int stock;
    @SerializedName("desc")
    public String desc;
    /**
     * isAllowAgent and isPost are ints, so the JSON carries numbers rather than booleans for these
     * options.
     */
    @SerializedName("isAllowAgent")
    public int isAllowAgent;
    @SerializedName("isPost")
    public int isPost;
    @SerializedName("livePrice")
    public String livePrice; //直播价格
    @SerializedName("marketPrice")
    public String marketPrice; //市场价
    @SerializedName("title")
    public String title;
    @SerializedName("shipped")
    public String shipped;
    @SerializedName("videoUrl")
    public String videoUrl;
    @SerializedName("detailsImage")
    public List<String> detailsImage;
    @SerializedName("productAttrList")
    public List<GogalProductAttr> productAttrList;
    @SerializedName("status")//产品状态：1 上架
    public int status;

    /**
     * Builds a log string whose field order differs from the declaration order, with productId
     * near the end. Strings are single-quoted, so a null title prints as title='null'.
     */
    @Override
    public String toString() {
        return "ModifyProductReq{" +
                "pictures=" + pictures +
                ", classifyIdList=" + classifyIdList +
                ", classifyList=" + classifyList +
                ", desc='" + desc + '\'' +
                ", isAllowAgent=" + isAllowAgent +
                ", isPost=" + isPost +
                ", livePrice='" + livePrice + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", detailsImage=" + detailsImage +
                ", price='" + price + '\'' +
                ", productAttrList=" + productAttrList +
                ", productId=" + productId +
                ", shipped='" + shipped + '\'' +
                ", stock=" + stock +
                ", title='" + title + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }
}
