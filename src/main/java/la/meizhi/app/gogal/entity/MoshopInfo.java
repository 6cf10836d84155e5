/*
 * Describes one shop item with ten String fields that Gson fills from JSON, on a class that
 * extends BaseResponse. Only the ten fields declared here go through the Parcel, and they are
 * written and read in declaration order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class MoshopInfo extends BaseResponse implements Parcelable{

    @SerializedName("code")
    public String code;
    @SerializedName("pic")
    public String pic;
    @SerializedName("url")
    public String url;
    @SerializedName("title")
    public String title;
    @SerializedName("oldprice")
    public String oldprice;
    @SerializedName("price")
    public String price;
    @SerializedName("couponcount")
    public String couponcount;
    @SerializedName("id")
    public String id;
    @SerializedName("longurl")
    public String longurl;
    @SerializedName("buyurl")
    public String buyurl;

    /**
     * The only constructor takes a Parcel; it reads the ten strings in the order writeToParcel
     * writes them, code first and buyurl last.
     */
    protected MoshopInfo(Parcel in) {
        code = in.readString();
        pic = in.readString();
        url = in.readString();
        title = in.readString();
        oldprice = in.readString();
        price = in.readString();
        couponcount = in.readString();
        id = in.readString();
        longurl = in.readString();
        buyurl = in.readString();
    }

    /**
     * Lets Android rebuild single instances and arrays of them when the object is unparcelled, for
     * example from an Intent extra.
     */
    public static final Creator<MoshopInfo> CREATOR = new Creator<MoshopInfo>() {
        @Override
        public MoshopInfo createFromParcel(Parcel in) {
            return new MoshopInfo(in);
        }

        @Override
        public MoshopInfo[] newArray(int size) {
            return new MoshopInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value is a String, including the prices and the coupon count, so each goes through
        // writeString and null values come back as null.
        dest.writeString(code);
        dest.writeString(pic);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(oldprice);
        dest.writeString(price);
        dest.writeString(couponcount);
        dest.writeString(id);
        dest.writeString(longurl);
        dest.writeString(buyurl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
