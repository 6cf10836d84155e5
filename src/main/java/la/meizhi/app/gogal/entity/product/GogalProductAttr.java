/*
 * One purchasable variant of a product: identifiers, name, images, four prices, status and stock,
 * plus an itemPosition value. It is filled from JSON by Gson, built directly by its constructors,
 * or rebuilt from a Parcel, and GogalProductPrice nests it as pAttr. writeToParcel and the Parcel
 * constructor both follow field declaration order, twelve values in all, and must stay in step.
 */
package la.meizhi.app.gogal.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GogalProductAttr implements Parcelable {

    @SerializedName("attrId")
    public long attrId;

    @SerializedName("attrName")
    public String attrName;

    @SerializedName("banner")
    public String banner;

    /**
     * Prices are doubles, so a value like 0.1 + 0.2 is not exact, and sums of many prices can
     * drift by small fractions.
     */
    @SerializedName("costPrice")
    public double costPrice;

    @SerializedName("icon")
    public String icon;

    @SerializedName("livePrice")
    public double livePrice;

    @SerializedName("marketPrice")
    public double marketPrice;

    @SerializedName("price")
    public double price;

    @SerializedName("productId")
    public long productId;

    @SerializedName("status")
    public int status;

    /**
     * Written and read as a plain long with no checks, so any value from the JSON passes through
     * unchanged.
     */
    @SerializedName("stock")
    public long stock;

    /**
     * Has a JSON key like the other fields; the eleven-argument constructor leaves it at 0.
     */
    @SerializedName("itemPosition")
    public long itemPosition;

    /**
     * Gson uses this no-argument constructor and then sets fields from the JSON.
     */
    public GogalProductAttr() {
    }

    /**
     * Same as the twelve-argument constructor except that itemPosition stays at its default 0.
     */
    public GogalProductAttr(long attrId, String attrName, String banner, double costPrice, String icon, double livePrice, double marketPrice, double price, long productId, int status, long stock) {
        this.attrId = attrId;
        this.attrName = attrName;
        this.banner = banner;
        this.costPrice = costPrice;
        this.icon = icon;
        this.livePrice = livePrice;
        this.marketPrice = marketPrice;
        this.price = price;
        this.productId = productId;
        this.status = status;
        this.stock = stock;
    }

    public GogalProductAttr(long attrId, String attrName, String banner, double costPrice, String icon, double livePrice, double marketPrice, double price, long productId, int status, long stock, long itemPosition) {
        this.attrId = attrId;
        this.attrName = attrName;
        this.banner = banner;
        this.costPrice = costPrice;
        this.icon = icon;
        this.livePrice = livePrice;
        this.marketPrice = marketPrice;
        this.price = price;
        this.productId = productId;
        this.status = status;
        this.stock = stock;
        this.itemPosition = itemPosition;
    }

    /**
     * Reads in exactly writeToParcel's order: long, string, string, double, string, three doubles,
     * long, int, long, long. Reading one type out of place would shift every later value.
     */
    protected GogalProductAttr(Parcel in) {
        attrId = in.readLong();
        attrName = in.readString();
        banner = in.readString();
        costPrice = in.readDouble();
        icon = in.readString();
        livePrice = in.readDouble();
        marketPrice = in.readDouble();
        price = in.readDouble();
        productId = in.readLong();
        status = in.readInt();
        stock = in.readLong();
        itemPosition = in.readLong();
    }

    public static final Creator<GogalProductAttr> CREATOR = new Creator<GogalProductAttr>() {
        @Override
        public GogalProductAttr createFromParcel(Parcel in) {
            return new GogalProductAttr(in);
        }

        @Override
        public GogalProductAttr[] newArray(int size) {
            return new GogalProductAttr[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(attrId);
        dest.writeString(attrName);
        dest.writeString(banner);
        dest.writeDouble(costPrice);
        dest.writeString(icon);
        dest.writeDouble(livePrice);
        dest.writeDouble(marketPrice);
        dest.writeDouble(price);
        dest.writeLong(productId);
        dest.writeInt(status);
        dest.writeLong(stock);
        dest.writeLong(itemPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GogalProductAttr{" +
                "attrId=" + attrId +
                ", attrName='" + attrName + '\'' +
                ", banner='" + banner + '\'' +
                ", costPrice=" + costPrice +
                ", icon='" + icon + '\'' +
                ", livePrice=" + livePrice +
                ", marketPrice=" + marketPrice +
                ", price=" + price +
                ", productId=" + productId +
                ", status=" + status +
                ", stock=" + stock +
                ", itemPosition=" + itemPosition +
                '}';
    }
}
