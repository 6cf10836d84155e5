/*
 * Holds one product line inside an order: dId, the order, product and program ids, title, prices,
 * quantity, state, creation time, and the pictures, pic and shipped strings. All fields are
 * private and this class has no accessors. Gson fills them through SerializedName or the Parcel
 * constructor sets them, and Gson or writeToParcel reads them back.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 订单内商品
 */
public class GogalOrderDetail implements Parcelable {

    @SerializedName("dId")
    private long dId;
    @SerializedName("orderId")
    private long orderId;
    @SerializedName("productId")
    private long productId;
    @SerializedName("productTitle")
    private String productTitle;
    @SerializedName("programId")
    private long programId;
    @SerializedName("productPrice")
    private double productPrice;
    @SerializedName("productMarketPrice")
    private double productMarketPrice;
    @SerializedName("buyCount")
    private int buyCount;
    @SerializedName("state")
    private int state;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("pictures")
    private String pictures;
    @SerializedName("pic")
    private String pic;
    @SerializedName("shipped")
    private String shipped;

    /**
     * Reads the thirteen fields in exactly the order and widths writeToParcel writes them: three
     * long ids, the title string, programId as long, two double prices, buyCount and state as int,
     * createTime as long, and three strings last.
     */
    protected GogalOrderDetail(Parcel in) {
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
    }

    public static final Creator<GogalOrderDetail> CREATOR = new Creator<GogalOrderDetail>() {
        @Override
        public GogalOrderDetail createFromParcel(Parcel in) {
            return new GogalOrderDetail(in);
        }

        @Override
        public GogalOrderDetail[] newArray(int size) {
            return new GogalOrderDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is a primitive or a string, so no null guards or type tags are needed; null
     * strings stay null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(dId);
        parcel.writeLong(orderId);
        parcel.writeLong(productId);
        parcel.writeString(productTitle);
        parcel.writeLong(programId);
        parcel.writeDouble(productPrice);
        parcel.writeDouble(productMarketPrice);
        parcel.writeInt(buyCount);
        parcel.writeInt(state);
        parcel.writeLong(createTime);
        parcel.writeString(pictures);
        parcel.writeString(pic);
        parcel.writeString(shipped);
    }
}
