/*
 * Gift award record with its own id, name, picture and type, a product id, a nested ProductInfo
 * and a sort value, filled by Gson and Parcelable. The only declared constructor reads a parcel,
 * so outside Gson and CREATOR there is no way to build one. The parcel carries giftId, giftName,
 * giftPic, productId, productInfo, giftType, sort in that order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AwardGiftInfo implements Parcelable {

    @SerializedName("giftId")
    public long giftId;
    @SerializedName("giftName")
    public String giftName;
    @SerializedName("giftPic")
    public String giftPic;
    @SerializedName("productId")
    public long productId;
    @SerializedName("productInfo")
    public ProductInfo productInfo;
    @SerializedName("giftType")
    public int giftType;
    /**
     * Package-private, unlike the other fields, so only code in this package reads it directly; it
     * is still filled by Gson and parcelled.
     */
    @SerializedName("sort")
    int sort;

    protected AwardGiftInfo(Parcel in) {
        giftId = in.readLong();
        giftName = in.readString();
        giftPic = in.readString();
        productId = in.readLong();
        // Uses ProductInfo's class loader to locate the nested class; a null written by
        // writeParcelable comes back null.
        productInfo = in.readParcelable(ProductInfo.class.getClassLoader());
        giftType = in.readInt();
        sort = in.readInt();
    }

    public static final Creator<AwardGiftInfo> CREATOR = new Creator<AwardGiftInfo>() {
        @Override
        public AwardGiftInfo createFromParcel(Parcel in) {
            return new AwardGiftInfo(in);
        }

        @Override
        public AwardGiftInfo[] newArray(int size) {
            return new AwardGiftInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(giftId);
        parcel.writeString(giftName);
        parcel.writeString(giftPic);
        parcel.writeLong(productId);
        // Passes the incoming flags on to the nested ProductInfo.
        parcel.writeParcelable(productInfo, i);
        parcel.writeInt(giftType);
        parcel.writeInt(sort);
    }
}
