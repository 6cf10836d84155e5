/*
 * A special price for one product variant, of the kind chosen by priceType, with its time window,
 * state and stock. Gson fills it from JSON, and the nested GogalProductAttr travels inside it when
 * parceled. writeToParcel and the Parcel constructor follow declaration order and must match field
 * for field.
 */
package la.meizhi.app.gogal.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GogalProductPrice implements Parcelable {

    /**
     * Values for priceType. A primitive int defaults to 0, so a missing priceType reads as
     * TYPE_PRICE_SECKILL.
     */
    public static final int TYPE_PRICE_SECKILL = 0;
    public static final int TYPE_PRICE_GROUPON = 1;

    @SerializedName("attrId")
    public long attrId;
    /**
     * Times are kept as the strings received; nothing in this class parses or compares them.
     */
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("pAttr")
    public GogalProductAttr pAttr;
    @SerializedName("ppId")
    public int ppId;
    /**
     * Unlike GogalProductAttr's double prices, this price is a string and is passed through as
     * given.
     */
    @SerializedName("price")
    public String price;
    @SerializedName("priceName")
    public String priceName;
    @SerializedName("priceType")
    public int priceType;
    @SerializedName("productId")
    public long productId;
    @SerializedName("startTime")
    public String startTime;
    @SerializedName("state")
    public int state;
    @SerializedName("stock")
    public long stock;

    public GogalProductPrice() {
    }

    /**
     * Sets all twelve fields directly; pAttr is stored as the same object passed in.
     */
    public GogalProductPrice(long attrId, String createTime, String endTime, GogalProductAttr pAttr, int ppId, String price, String priceName, int priceType, long productId, String startTime, int state, long stock) {
        this.attrId = attrId;
        this.createTime = createTime;
        this.endTime = endTime;
        this.pAttr = pAttr;
        this.ppId = ppId;
        this.price = price;
        this.priceName = priceName;
        this.priceType = priceType;
        this.productId = productId;
        this.startTime = startTime;
        this.state = state;
        this.stock = stock;
    }

    protected GogalProductPrice(Parcel in) {
        attrId = in.readLong();
        createTime = in.readString();
        endTime = in.readString();
        // Rebuilds the nested variant with its own CREATOR; a null pAttr round-trips as null.
        pAttr = in.readParcelable(GogalProductAttr.class.getClassLoader());
        ppId = in.readInt();
        price = in.readString();
        priceName = in.readString();
        priceType = in.readInt();
        productId = in.readLong();
        startTime = in.readString();
        state = in.readInt();
        stock = in.readLong();
    }

    public static final Creator<GogalProductPrice> CREATOR = new Creator<GogalProductPrice>() {
        @Override
        public GogalProductPrice createFromParcel(Parcel in) {
            return new GogalProductPrice(in);
        }

        @Override
        public GogalProductPrice[] newArray(int size) {
            return new GogalProductPrice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(attrId);
        dest.writeString(createTime);
        dest.writeString(endTime);
        // Writes the variant's class name and then its fields, which is what readParcelable reads
        // back.
        dest.writeParcelable(pAttr, flags);
        dest.writeInt(ppId);
        dest.writeString(price);
        dest.writeString(priceName);
        dest.writeInt(priceType);
        dest.writeLong(productId);
        dest.writeString(startTime);
        dest.writeInt(state);
        dest.writeLong(stock);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GogalProductPrice{" +
                "attrId=" + attrId +
                ", createTime=" + createTime +
                ", endTime=" + endTime +
                ", pAttr=" + pAttr +
                ", ppId=" + ppId +
                ", price='" + price + '\'' +
                ", priceName='" + priceName + '\'' +
                ", priceType=" + priceType +
                ", productId=" + productId +
                ", startTime=" + startTime +
                ", state=" + state +
                ", stock=" + stock +
                '}';
    }
}
