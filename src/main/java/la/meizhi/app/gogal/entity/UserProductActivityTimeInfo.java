/*
 * Holds one time slot of a product activity together with its priced products. JSON parsing and
 * Parcel round trips carry all eight fields, while the three constructors build a slot from
 * partial data. Start and end times exist both as strings and as longs, and the two forms are
 * filled separately.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.product.GogalProductPrice;

public class UserProductActivityTimeInfo implements Parcelable {

    /**
     * -1 is a real code, so a negative state does not mean unset. A new object starts at 0, which
     * is STATE_UNSTART.
     */
    public static final int STATE_OVER = -1; // 已结束
    public static final int STATE_UNSTART = 0; // 未开始
    public static final int STATE_BEGIN = 1; // 开始
    public static final int STATE_STARTING = 2; // 进行中

    /**
     * The string and long time forms are separate fields. The constructors set only the strings,
     * and nothing here derives one form from the other.
     */
    @SerializedName("endTime")
    public String endTime;             // 	String
    @SerializedName("endTimeLong")
    public long endTimeLong;           // 	long
    @SerializedName("startTime")
    public String startTime;           // 	String
    /**
     * Parceled with writeTypedList and GogalProductPrice.CREATOR, so GogalProductPrice must be
     * Parcelable.
     */
    @SerializedName("productList")
    public List<GogalProductPrice> productList;// 	List<GogalProductPrice>
    @SerializedName("startTimeLong")
    public long startTimeLong;         // 	long
    @SerializedName("state")
    public int state;                  // 	int    			状态 -1已结束 0未开始 1开始 2进行中
    @SerializedName("timeId")
    public long timeId;                // 	long
    @SerializedName("upaId")
    public long upaId;                 // 	long

    /**
     * Leaves endTimeLong and startTimeLong at 0 and productList null.
     */
    public UserProductActivityTimeInfo(String endTime, String startTime, int state, long timeId, long upaId) {
        this.endTime = endTime;
        this.startTime = startTime;
        this.state = state;
        this.timeId = timeId;
        this.upaId = upaId;
    }

    /**
     * Sets only upaId. state stays 0, which reads as STATE_UNSTART.
     */
    public UserProductActivityTimeInfo(long upaId) {
        this.upaId = upaId;
    }

    public UserProductActivityTimeInfo() {
    }

    /**
     * Reads the fields in writeToParcel's order. productList comes between startTime and
     * startTimeLong on both sides.
     */
    protected UserProductActivityTimeInfo(Parcel in) {
        endTime = in.readString();
        endTimeLong = in.readLong();
        startTime = in.readString();
        productList = in.createTypedArrayList(GogalProductPrice.CREATOR);
        startTimeLong = in.readLong();
        state = in.readInt();
        timeId = in.readLong();
        upaId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endTime);
        dest.writeLong(endTimeLong);
        dest.writeString(startTime);
        dest.writeTypedList(productList);
        dest.writeLong(startTimeLong);
        dest.writeInt(state);
        dest.writeLong(timeId);
        dest.writeLong(upaId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserProductActivityTimeInfo> CREATOR = new Creator<UserProductActivityTimeInfo>() {
        @Override
        public UserProductActivityTimeInfo createFromParcel(Parcel in) {
            return new UserProductActivityTimeInfo(in);
        }

        @Override
        public UserProductActivityTimeInfo[] newArray(int size) {
            return new UserProductActivityTimeInfo[size];
        }
    };

    /**
     * Leaves out productList. Unlike the other toString methods here, it prints the time strings
     * without quotes.
     */
    @Override
    public String toString() {
        return "UserProductActivityTimeInfo{" +
                "endTime=" + endTime +
                ", endTimeLong=" + endTimeLong +
                ", startTime=" + startTime +
                ", startTimeLong=" + startTimeLong +
                ", state=" + state +
                ", timeId=" + timeId +
                ", upaId=" + upaId +
                '}';
    }

}
