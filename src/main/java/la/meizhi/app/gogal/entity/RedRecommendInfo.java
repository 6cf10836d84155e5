/*
 * Holds recommendation data about a user: int codes such as role, vipfrom, placedtop and weight,
 * fan, praise and live counts, sales totals, and a nested UserInfo. Gson fills the fields by their
 * JSON keys. The Parcel constructor and writeToParcel carry the fourteen fields from hotId through
 * user in one fixed order. CREATOR rebuilds instances from a Parcel.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedRecommendInfo implements Parcelable {
    @SerializedName("hotId")
    public int hotId;
    @SerializedName("role")
    public int role;
    @SerializedName("vipfrom")
    public int vipfrom;
    @SerializedName("placedtop")
    public int placedtop;
    @SerializedName("weight")
    public int weight;
    @SerializedName("fansnum")
    public int fansnum;
    @SerializedName("praisenum")
    public long praisenum;
    @SerializedName("livenum")
    public long livenum;
    @SerializedName("selltotalmoney")
    public double selltotalmoney;
    @SerializedName("sellproductnum")
    public long sellproductnum;
    @SerializedName("userId")
    public long userId;
    @SerializedName("registerTime")
    public long registerTime;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("user")
    public UserInfo user;

    @SerializedName("isIntro")
    public int isIntro;
    public List<UserInfo> fansList;

    /**
     * Reads must follow writeToParcel exactly, including width. fansnum is an int read with
     * readInt, while praisenum and livenum are longs read with readLong. Swapping readInt and
     * readLong for any one field would shift every value after it.
     */
    protected RedRecommendInfo(Parcel in) {
        hotId = in.readInt();
        role = in.readInt();
        vipfrom = in.readInt();
        placedtop = in.readInt();
        weight = in.readInt();
        fansnum = in.readInt();
        praisenum = in.readLong();
        livenum = in.readLong();
        selltotalmoney = in.readDouble();
        sellproductnum = in.readLong();
        userId = in.readLong();
        registerTime = in.readLong();
        createTime = in.readLong();
        // The nested user is read last, resolved through UserInfo's class loader. A user written
        // as null comes back as null.
        user = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<RedRecommendInfo> CREATOR = new Creator<RedRecommendInfo>() {
        @Override
        public RedRecommendInfo createFromParcel(Parcel in) {
            return new RedRecommendInfo(in);
        }

        @Override
        public RedRecommendInfo[] newArray(int size) {
            return new RedRecommendInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hotId);
        dest.writeInt(role);
        dest.writeInt(vipfrom);
        dest.writeInt(placedtop);
        dest.writeInt(weight);
        dest.writeInt(fansnum);
        dest.writeLong(praisenum);
        dest.writeLong(livenum);
        dest.writeDouble(selltotalmoney);
        dest.writeLong(sellproductnum);
        dest.writeLong(userId);
        dest.writeLong(registerTime);
        dest.writeLong(createTime);
        dest.writeParcelable(user, flags);
    }

    /**
     * 0 signals that no file descriptors are inside the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
