/*
 * A product entry with buy count, program, attribute, title, picture, price, shipping text and
 * gift id, filled by Gson and passed between components as a Parcelable. The Parcel order differs
 * from the declaration order: productAttrId and attrName follow productId directly. writeToParcel
 * and the Parcel constructor share that order, and CREATOR links the constructor to Android's
 * unparceling.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductIdList implements Parcelable {

    @SerializedName("productId")
    public long productId;
    @SerializedName("buyCount")
    public int buyCount;
    @SerializedName("programId")
    public long programId;
    @SerializedName("title")
    public String title;
    @SerializedName("picture")
    public String picture;
    @SerializedName("productAttrId")
    public long productAttrId;
    @SerializedName("price")
    public double price;
    @SerializedName("shipped")
    public String shipped;
    @SerializedName("attrName")
    public String attrName;
    /**
     * giftId, productAttrId and the other primitive fields are 0 when their keys are missing from
     * the JSON, never null.
     */
    @SerializedName("giftId")
    public long giftId;

    public ProductIdList() {
    }

    /**
     * Must read the same ten values in the same order as writeToParcel. For example, moving
     * attrName after buyCount on only one side would mix the string and int slots and corrupt
     * every later value.
     */
    protected ProductIdList(Parcel in) {
        productId = in.readLong();
        productAttrId = in.readLong();
        attrName = in.readString();
        buyCount = in.readInt();
        programId = in.readLong();
        title = in.readString();
        picture = in.readString();
        price = in.readDouble();
        shipped = in.readString();
        giftId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeLong(productAttrId);
        dest.writeString(attrName);
        dest.writeInt(buyCount);
        dest.writeLong(programId);
        dest.writeString(title);
        dest.writeString(picture);
        dest.writeDouble(price);
        dest.writeString(shipped);
        dest.writeLong(giftId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductIdList> CREATOR = new Creator<ProductIdList>() {
        @Override
        public ProductIdList createFromParcel(Parcel in) {
            return new ProductIdList(in);
        }

        @Override
        public ProductIdList[] newArray(int size) {
            return new ProductIdList[size];
        }
    };

    @Override
    public String toString() {
        return "ProductIdList{" +
                "productId=" + productId +
                ", buyCount=" + buyCount +
                ", programId=" + programId +
                ", title='" + title + '\'' +
                ", picture='" + picture + '\'' +
                ", price=" + price +
                ", shipped='" + shipped + '\'' +
                '}';
    }
}
