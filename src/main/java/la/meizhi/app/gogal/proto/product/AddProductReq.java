/*
 * Carries the fields for creating a product, written by Gson under the key given in each
 * @SerializedName. Prices travel as strings, images and classifications as string lists, and
 * attributes as GogalProductAttr entries. Whatever BaseRequest holds goes along with these fields.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.product.GogalProductAttr;
import la.meizhi.app.gogal.proto.BaseRequest;

public class AddProductReq extends BaseRequest{

    @SerializedName("title")
    public String title;
    @SerializedName("price")
    public String price;
    @SerializedName("marketPrice")
    public String marketPrice;
    /**
     * Because stock is a primitive, Gson always writes it, as 0 when it was never assigned; isPost
     * behaves the same way.
     */
    @SerializedName("stock")
    public int stock;
    @SerializedName("desc")
    public String desc;
    @SerializedName("shipped")
    public String shipped;
    @SerializedName("pictures")
    public List<String> pictures;
    @SerializedName("bannerList")
    public List<String> bannerList;
    @SerializedName("classifyIdList")
    public List<String> classifyIdList;
    @SerializedName("classifyList")
    public List<String> classifyList;
    @SerializedName("dispatchDesc")
    public String dispatchDesc;
    @SerializedName("gogalProductAttrList")
    public List<GogalProductAttr> gogalProductAttrList;
    @SerializedName("isPost")
    public int isPost;
    @SerializedName("remak")
    public String remak;
    @SerializedName("videoUrl")
    public String videoUrl;
    @SerializedName("detailsImage")
    public List<String> detailsImage;

    /**
     * Builds a log string of fields in declaration order. Strings are wrapped in single quotes, so
     * a null title prints as title='null', while lists print through their own toString.
     */
    @Override
    public String toString() {
        return "AddProductReq{" +
                "title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", stock=" + stock +
                ", desc='" + desc + '\'' +
                ", shipped='" + shipped + '\'' +
                ", pictures=" + pictures +
                ", bannerList=" + bannerList +
                ", classifyIdList=" + classifyIdList +
                ", classifyList=" + classifyList +
                ", dispatchDesc='" + dispatchDesc + '\'' +
                ", gogalProductAttrList=" + gogalProductAttrList +
                ", isPost=" + isPost +
                ", remak='" + remak + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }
}
