/*
 * Records a product added to a live room while it runs (per the class Javadoc), with a time and a
 * pointX value. Gson fills the three fields from JSON, and writeToParcel with the Parcel
 * constructor moves the object between components. The nested ProductInfo travels through its own
 * Parcelable code.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Description : 直播间实时添加商品
 */
public class ProgramRTimeProductInfo implements Parcelable {

    @SerializedName("productInfo")
    public ProductInfo productInfo;
    @SerializedName("time")
    public long time;
    @SerializedName("pointX")
    public int pointX;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.productInfo, flags);
        dest.writeLong(this.time);
        dest.writeInt(this.pointX);
    }

    public ProgramRTimeProductInfo() {
    }

    /**
     * Reads in write order: productInfo, then time as a long, then pointX as an int. A null
     * productInfo written by writeParcelable comes back null.
     */
    protected ProgramRTimeProductInfo(Parcel in) {
        this.productInfo = in.readParcelable(ProductInfo.class.getClassLoader());
        this.time = in.readLong();
        this.pointX = in.readInt();
    }

    public static final Parcelable.Creator<ProgramRTimeProductInfo> CREATOR = new Parcelable.Creator<ProgramRTimeProductInfo>() {
        @Override
        public ProgramRTimeProductInfo createFromParcel(Parcel source) {
            return new ProgramRTimeProductInfo(source);
        }

        @Override
        public ProgramRTimeProductInfo[] newArray(int size) {
            return new ProgramRTimeProductInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ProgramRTimeProductInfo{" +
                "productInfo=" + productInfo +
                ", time=" + time +
                ", pointX=" + pointX +
                '}';
    }
}
