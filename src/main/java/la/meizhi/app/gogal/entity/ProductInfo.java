/*
 * Gson fills the fields from the server's JSON; the class is also Parcelable, and copy lets a held
 * instance take on another's values. The Parcel constructor, writeToParcel and copy each list the
 * same fields in the same order. The two parcel methods must stay in step: a field added to one
 * but not the other shifts every read after it. The display methods build the shown prices from
 * the currency and the price strings only.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.product.GogalProductAttr;
import la.meizhi.app.gogal.entity.product.ProductRecommendProgram;

/**
 * A product as the server describes one, with its seller, attributes and cart state.
 */
public class ProductInfo implements Parcelable {

    /**
     * An int, while ownerId and UserInfo.userId are longs.
     */
    @SerializedName("productId")
    public int productId;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    /** picture urls, the first is the cover */
    @SerializedName("pictures")
    public List<String> pictures;
    @SerializedName("detailsImage")
    public List<String> detailsImage;
    /** price as text, e.g. "12.50" */
    @SerializedName("price")
    public String price;
    /**
     * Text, like price; getDisplayMarketPrice puts the currency sign in front of it.
     */
    @SerializedName("marketPrice")
    public String marketPrice;
    /** e.g. "CNY" */
    @SerializedName("currency")
    public String currency;
    /** price range over the attributes */
    @SerializedName("minPrice")
    public double minPrice;
    /**
     * The min and max doubles are parcelled and copied, but no method of this class reads them.
     */
    @SerializedName("maxPrice")
    public double maxPrice;
    @SerializedName("minMarketPrice")
    public double minMarketPrice;
    @SerializedName("maxMarketPrice")
    public double maxMarketPrice;
    @SerializedName("minActivityPrice")
    public double minActivityPrice;
    @SerializedName("maxActivityPrice")
    public double maxActivityPrice;
    /** 1 seckill, 2 live, 3 coupon */
    @SerializedName("priceType")
    public int priceType;
    @SerializedName("stock")
    public int stock;
    @SerializedName("temSales")
    public int temSales;
    /** in a cart or order */
    @SerializedName("buyCount")
    public int buyCount;
    @SerializedName("productState")
    public int productState;
    @SerializedName("ownerId")
    public long ownerId;
    /**
     * A nested UserInfo, parcelled with writeParcelable; a null is written as null and comes back
     * null.
     */
    @SerializedName("sellerInfo")
    public UserInfo sellerInfo;
    @SerializedName("user")
    public UserInfo user;
    /** anchors who recommend it */
    @SerializedName("anchorUserInfoList")
    public List<UserInfo> anchorUserInfoList;
    /** the attribute picked */
    @SerializedName("productAttr")
    public GogalProductAttr productAttr;
    /**
     * Parcelled through GogalProductAttr.CREATOR, so that class must be Parcelable as well.
     */
    @SerializedName("productAttrList")
    public List<GogalProductAttr> productAttrList;
    @SerializedName("productRecommendProgramList")
    public List<ProductRecommendProgram> productRecommendProgramList;
    @SerializedName("recommend")
    public String recommend;
    @SerializedName("isRecommend")
    public int isRecommend;
    /** where it ships from */
    @SerializedName("shipped")
    public String shipped;
    @SerializedName("isPost")
    public int isPost;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("videoUrl")
    public String videoUrl;
    @SerializedName("classifyList")
    public List<String> classifyList;
    @SerializedName("classifyIdList")
    public List<String> classifyIdList;
    @SerializedName("agentPid")
    public long agentPid;
    @SerializedName("isAgent")
    public int isAgent;
    @SerializedName("isAllowAgent")
    public int isAllowAgent;
    @SerializedName("byAgentProdNum")
    public int byAgentProdNum;
    @SerializedName("existProgram")
    public int existProgram;
    /** shopping cart entry id */
    @SerializedName("scId")
    public long scId;
    /**
     * A double, unlike price, and getDisplayPrice does not use it.
     */
    @SerializedName("seckillPrice")
    public double seckillPrice;
    /**
     * A long, while stock is an int. Each is parcelled at its own width (writeLong against
     * writeInt), so changing the type means changing both parcel methods.
     */
    @SerializedName("seckillStock")
    public long seckillStock;
    /** shopping cart state */
    @SerializedName("isWartChecked")
    public int isWartChecked;
    @SerializedName("isWartEditAll")
    public int isWartEditAll;
    @SerializedName("isWartEditable")
    public int isWartEditable;

    /**
     * Leaves every field at its default: zeros and nulls.
     */
    public ProductInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a Parcel carries no field names, so only
     * position tells the values apart.
     */
    protected ProductInfo(Parcel in) {
        productId = in.readInt();
        title = in.readString();
        desc = in.readString();
        // A list written as null comes back null, not empty.
        pictures = in.createStringArrayList();
        detailsImage = in.createStringArrayList();
        price = in.readString();
        marketPrice = in.readString();
        currency = in.readString();
        minPrice = in.readDouble();
        maxPrice = in.readDouble();
        minMarketPrice = in.readDouble();
        maxMarketPrice = in.readDouble();
        minActivityPrice = in.readDouble();
        maxActivityPrice = in.readDouble();
        priceType = in.readInt();
        stock = in.readInt();
        temSales = in.readInt();
        buyCount = in.readInt();
        productState = in.readInt();
        ownerId = in.readLong();
        // The class loader is needed to find UserInfo.CREATOR when unparcelling.
        sellerInfo = in.readParcelable(UserInfo.class.getClassLoader());
        user = in.readParcelable(UserInfo.class.getClassLoader());
        // Typed lists are read with the element's CREATOR, which matches writeTypedList on the
        // write side.
        anchorUserInfoList = in.createTypedArrayList(UserInfo.CREATOR);
        productAttr = in.readParcelable(GogalProductAttr.class.getClassLoader());
        productAttrList = in.createTypedArrayList(GogalProductAttr.CREATOR);
        // Needs ProductRecommendProgram.CREATOR, just as the list before it needs
        // GogalProductAttr's.
        productRecommendProgramList = in.createTypedArrayList(ProductRecommendProgram.CREATOR);
        recommend = in.readString();
        isRecommend = in.readInt();
        shipped = in.readString();
        isPost = in.readInt();
        createTime = in.readLong();
        videoUrl = in.readString();
        classifyList = in.createStringArrayList();
        classifyIdList = in.createStringArrayList();
        agentPid = in.readLong();
        isAgent = in.readInt();
        isAllowAgent = in.readInt();
        byAgentProdNum = in.readInt();
        existProgram = in.readInt();
        scId = in.readLong();
        seckillPrice = in.readDouble();
        seckillStock = in.readLong();
        isWartChecked = in.readInt();
        isWartEditAll = in.readInt();
        isWartEditable = in.readInt();
    }

    /** The currency sign; CNY (the default) is "¥". */
    public String getCurrencyType() {
        // Null and empty fall back to the same sign as CNY; any other currency is shown as its
        // code, so "USD" with price "9.90" displays "USD9.90".
        return currency == null || currency.isEmpty() || currency.equals("CNY") ? "\u00a5" : currency;
    }

    public String getDisplayPrice() {
        // A null price leaves just the sign, not the text "null".
        return getCurrencyType() + (price == null ? "" : price);
    }

    public String getDisplayMarketPrice() {
        // Same rule as getDisplayPrice, applied to marketPrice.
        return getCurrencyType() + (marketPrice == null ? "" : marketPrice);
    }

    /** Takes every field of other. */
    public void copy(ProductInfo other) {
        // Plain assignments: lists and nested objects such as sellerInfo and productAttr end up
        // shared with other, so changing one list changes both.
        productId = other.productId;
        title = other.title;
        desc = other.desc;
        // The same list instance as other's, not a copy.
        pictures = other.pictures;
        detailsImage = other.detailsImage;
        price = other.price;
        marketPrice = other.marketPrice;
        currency = other.currency;
        minPrice = other.minPrice;
        maxPrice = other.maxPrice;
        minMarketPrice = other.minMarketPrice;
        maxMarketPrice = other.maxMarketPrice;
        minActivityPrice = other.minActivityPrice;
        maxActivityPrice = other.maxActivityPrice;
        priceType = other.priceType;
        stock = other.stock;
        temSales = other.temSales;
        buyCount = other.buyCount;
        productState = other.productState;
        ownerId = other.ownerId;
        sellerInfo = other.sellerInfo;
        user = other.user;
        anchorUserInfoList = other.anchorUserInfoList;
        productAttr = other.productAttr;
        productAttrList = other.productAttrList;
        productRecommendProgramList = other.productRecommendProgramList;
        recommend = other.recommend;
        isRecommend = other.isRecommend;
        shipped = other.shipped;
        isPost = other.isPost;
        createTime = other.createTime;
        videoUrl = other.videoUrl;
        classifyList = other.classifyList;
        classifyIdList = other.classifyIdList;
        agentPid = other.agentPid;
        isAgent = other.isAgent;
        isAllowAgent = other.isAllowAgent;
        byAgentProdNum = other.byAgentProdNum;
        existProgram = other.existProgram;
        scId = other.scId;
        seckillPrice = other.seckillPrice;
        seckillStock = other.seckillStock;
        isWartChecked = other.isWartChecked;
        isWartEditAll = other.isWartEditAll;
        isWartEditable = other.isWartEditable;
    }

    /**
     * Android looks up this field by name to recreate a ProductInfo from a Parcel.
     */
    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, field for field.
        dest.writeInt(productId);
        dest.writeString(title);
        dest.writeString(desc);
        // writeStringList writes -1 for a null list, and createStringArrayList turns that back
        // into null.
        dest.writeStringList(pictures);
        dest.writeStringList(detailsImage);
        dest.writeString(price);
        dest.writeString(marketPrice);
        dest.writeString(currency);
        dest.writeDouble(minPrice);
        dest.writeDouble(maxPrice);
        dest.writeDouble(minMarketPrice);
        dest.writeDouble(maxMarketPrice);
        dest.writeDouble(minActivityPrice);
        dest.writeDouble(maxActivityPrice);
        dest.writeInt(priceType);
        dest.writeInt(stock);
        dest.writeInt(temSales);
        dest.writeInt(buyCount);
        dest.writeInt(productState);
        dest.writeLong(ownerId);
        // flags is passed down so the nested UserInfo and GogalProductAttr are written with the
        // same settings.
        dest.writeParcelable(sellerInfo, flags);
        dest.writeParcelable(user, flags);
        // writeTypedList writes each element through its own writeToParcel without its class name;
        // the read side supplies the CREATOR.
        dest.writeTypedList(anchorUserInfoList);
        dest.writeParcelable(productAttr, flags);
        dest.writeTypedList(productAttrList);
        dest.writeTypedList(productRecommendProgramList);
        dest.writeString(recommend);
        dest.writeInt(isRecommend);
        dest.writeString(shipped);
        dest.writeInt(isPost);
        dest.writeLong(createTime);
        dest.writeString(videoUrl);
        dest.writeStringList(classifyList);
        dest.writeStringList(classifyIdList);
        dest.writeLong(agentPid);
        dest.writeInt(isAgent);
        dest.writeInt(isAllowAgent);
        dest.writeInt(byAgentProdNum);
        dest.writeInt(existProgram);
        dest.writeLong(scId);
        dest.writeDouble(seckillPrice);
        dest.writeLong(seckillStock);
        dest.writeInt(isWartChecked);
        dest.writeInt(isWartEditAll);
        // Last value written; a field added here must be read at the same point in the
        // constructor.
        dest.writeInt(isWartEditable);
    }
}
