/*
 * Holds one product line of an order: identifiers, title, prices, quantity, state, a timestamp,
 * image strings, shipping text, a list of GogalProductAttr, a single GogalProductAttr and an
 * attribute name. Gson fills the fields from the annotated keys, and writeToParcel and the Parcel
 * constructor move all sixteen fields in declaration order. The nested attributes travel in two
 * ways: the list as a typed list rebuilt through GogalProductAttr.CREATOR, and the single value as
 * a Parcelable with its class name recorded.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.product.GogalProductAttr;

public class ODProductInfo implements Parcelable {

    @SerializedName("dId")
    public long dId;
    @SerializedName("orderId")
    public long orderId;
    @SerializedName("productId")
    public long productId;
    @SerializedName("productTitle")
    public String productTitle;
    @SerializedName("programId")
    public long programId;
    /**
     * Prices are doubles and travel with writeDouble and readDouble, so they keep their exact
     * binary value across the Parcel.
     */
    @SerializedName("productPrice")
    public double productPrice;
    @SerializedName("productMarketPrice")
    public double productMarketPrice;
    @SerializedName("buyCount")
    public int buyCount;
    @SerializedName("state")
    public int state;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("pictures")
    public String pictures;
    @SerializedName("pic")
    public String pic;
    @SerializedName("shipped")
    public String shipped;
    @SerializedName("productAttrList")
    public List<GogalProductAttr> productAttrList;

    @SerializedName("productAttr")
    public GogalProductAttr productAttr;

    @SerializedName("attrName")
    public String attrName;


    public ODProductInfo() {
    }

    protected ODProductInfo(Parcel in) {
        dId = in.readLong();
        orderId = in.readLong();
        productId = in.readLong();
        productTitle = in.readString();
        programId = in.readLong();
        productPrice = in.readDouble();
        productMarketPrice = in.readDouble();
        buyCount = in.readInt();
        state = in.readInt();
        createTime = in.readLong();
        pictures = in.readString();
        pic = in.readString();
        shipped = in.readString();
        // A typed list written from null comes back null here rather than empty; otherwise each
        // element is rebuilt with GogalProductAttr.CREATOR, since the stream holds no class names
        // for them.
        productAttrList = in.createTypedArrayList(GogalProductAttr.CREATOR);
        // Reads the class name written by writeParcelable and loads it with this class loader; a
        // null productAttr reads back as null.
        productAttr = in.readParcelable(GogalProductAttr.class.getClassLoader());
        attrName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dId);
        dest.writeLong(orderId);
        dest.writeLong(productId);
        dest.writeString(productTitle);
        dest.writeLong(programId);
        dest.writeDouble(productPrice);
        dest.writeDouble(productMarketPrice);
        dest.writeInt(buyCount);
        dest.writeInt(state);
        dest.writeLong(createTime);
        dest.writeString(pictures);
        dest.writeString(pic);
        dest.writeString(shipped);
        dest.writeTypedList(productAttrList);
        // The incoming flags are passed on, so the nested attribute is written with the same flags
        // as this object.
        dest.writeParcelable(productAttr, flags);
        dest.writeString(attrName);
    }

    public static final Creator<ODProductInfo> CREATOR = new Creator<ODProductInfo>() {
        @Override
        public ODProductInfo createFromParcel(Parcel in) {
            return new ODProductInfo(in);
        }

        @Override
        public ODProductInfo[] newArray(int size) {
            return new ODProductInfo[size];
        }
    };

    @Override
    public String toString() {
        // The text leaves out productAttrList, productAttr and attrName, so it shows none of the
        // attribute data.
        return "ODProductInfo{" +
                "dId=" + dId +
                ", orderId=" + orderId +
                ", productId=" + productId +
                ", productTitle='" + productTitle + '\'' +
                ", programId=" + programId +
                ", productPrice=" + productPrice +
                ", productMarketPrice=" + productMarketPrice +
                ", buyCount=" + buyCount +
                ", state=" + state +
                ", createTime=" + createTime +
                ", pictures='" + pictures + '\'' +
                ", pic='" + pic + '\'' +
                ", shipped='" + shipped + '\'' +
                '}';
    }
}
