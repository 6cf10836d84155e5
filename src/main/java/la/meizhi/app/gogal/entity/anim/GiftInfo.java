/*
 * Gift entry filled from JSON by Gson and passed between Android components as a Parcelable. A
 * Parcel carries no field names, so writeToParcel and the Parcel constructor must list the eight
 * fields in the same order. GiftIMInfo calls both and appends its own data after them. Boxed
 * fields go through writeValue and readValue so that a null survives the round trip.
 */
package la.meizhi.app.gogal.entity.anim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProductInfo;

/**
 * 礼物
 */
public class GiftInfo implements Parcelable {

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel source) {
            return new GiftInfo(source);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };
    /**
     * The numeric fields are boxed, so a key missing from the JSON stays null instead of becoming
     * 0.
     */
    @SerializedName("giftId")
    public Long giftId;
    @SerializedName("giftName")
    public String giftName;
    @SerializedName("giftPic")
    public String giftPic;
    @SerializedName("productInfo")
    public ProductInfo productInfo;
    @SerializedName("productId")
    public Long productId;
    @SerializedName("giftType")
    public Integer giftType;
    @SerializedName("sort")
    public Integer sort;
    @SerializedName("giftCount")
    public Long giftCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, which is how a null Long or Integer is written
        // and later read back as null.
        dest.writeValue(this.giftId);
        dest.writeString(this.giftName);
        dest.writeString(this.giftPic);
        // A null productInfo is written as a null class name, and readParcelable returns null for
        // it.
        dest.writeParcelable(this.productInfo, flags);
        dest.writeValue(this.productId);
        dest.writeValue(this.giftType);
        dest.writeValue(this.sort);
        dest.writeValue(this.giftCount);
    }

    public GiftInfo() {
    }

    protected GiftInfo(Parcel in) {
        this.giftId = (Long) in.readValue(Long.class.getClassLoader());
        this.giftName = in.readString();
        this.giftPic = in.readString();
        // ProductInfo's class loader is passed so the nested Parcelable's CREATOR can be found.
        this.productInfo = in.readParcelable(ProductInfo.class.getClassLoader());
        this.productId = (Long) in.readValue(Long.class.getClassLoader());
        this.giftType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sort = (Integer) in.readValue(Integer.class.getClassLoader());
        this.giftCount = (Long) in.readValue(Long.class.getClassLoader());
    }

    public Long getGiftId() {
        return giftId;
    }

    public void setGiftId(Long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getGiftCount() {
        return giftCount;
    }

    /**
     * The parameter is a primitive, so the stored Long is auto-boxed and can never be set back to
     * null through this setter.
     */
    public void setGiftCount(long giftCount) {
        this.giftCount = giftCount;
    }
}
