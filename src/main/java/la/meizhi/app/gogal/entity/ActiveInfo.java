/*
 * Activity record that Gson fills from JSON through the SerializedName keys and that can also
 * travel as a Parcelable. writeToParcel and the Parcel constructor move the same eleven scalar
 * fields in one fixed order and then the coupon list last. The list is rebuilt with
 * CouponInfo.CREATOR, so each coupon must itself read back exactly what it writes.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActiveInfo implements Parcelable {

    @SerializedName("activityId")
    public int activityId;
    @SerializedName("activityName")
    public String activityName;
    //入口类型：0首页轮播、1直播间
    @SerializedName("entranceType")
    public int entranceType;
    //  活动类型：0普通活动，1优惠券活动 2访客奖励活动3公众号活动
    @SerializedName("activityType")
    public int activityType;
    @SerializedName("url")
    public String url;
    @SerializedName("img")
    public String img;
    @SerializedName("startTime")
    public long startTime;
    @SerializedName("endTime")
    public long endTime;
    /**
     * 状态:-1删除，0禁用，1正常运转
     */
    @SerializedName("state")
    public int state;
    /**
     * 是否删除 -1已删除 0未删除
     */
    @SerializedName("isDelete")
    public int isDelete;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("coupons")
    public List<CouponInfo> coupons;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activityId);
        dest.writeString(this.activityName);
        dest.writeInt(this.entranceType);
        dest.writeInt(this.activityType);
        dest.writeString(this.url);
        dest.writeString(this.img);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.state);
        dest.writeInt(this.isDelete);
        dest.writeLong(this.createTime);
        // writeTypedList writes the element count and then each coupon; a null list is written as
        // -1, which createTypedArrayList turns back into null rather than an empty list.
        dest.writeTypedList(this.coupons);
    }

    public ActiveInfo() {
    }

    /**
     * Mirrors writeToParcel field by field, from activityId through createTime; reordering either
     * side shifts every following read.
     */
    protected ActiveInfo(Parcel in) {
        this.activityId = in.readInt();
        this.activityName = in.readString();
        this.entranceType = in.readInt();
        this.activityType = in.readInt();
        this.url = in.readString();
        this.img = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.state = in.readInt();
        this.isDelete = in.readInt();
        this.createTime = in.readLong();
        this.coupons = in.createTypedArrayList(CouponInfo.CREATOR);
    }

    public static final Parcelable.Creator<ActiveInfo> CREATOR = new Parcelable.Creator<ActiveInfo>() {
        @Override
        public ActiveInfo createFromParcel(Parcel source) {
            return new ActiveInfo(source);
        }

        @Override
        public ActiveInfo[] newArray(int size) {
            return new ActiveInfo[size];
        }
    };
}
