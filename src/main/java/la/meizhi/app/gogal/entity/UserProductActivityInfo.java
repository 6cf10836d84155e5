/*
 * Holds one product activity with its list of time slots. Gson fills the annotated fields from
 * JSON. The Parcelable methods copy them through a Parcel in one fixed order, and the nested slots
 * are carried by UserProductActivityTimeInfo.CREATOR. The two constants give the codes for state,
 * and toString prints every field for logging.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProductActivityInfo implements Parcelable {

    /**
     * Only these two state values are named. Nothing in this class rejects other values.
     */
    public static final int STATE_SOLD_OUT = 0;        // 售完
    public static final int STATE_SOLD_ON  = 1;        // 在售

    @SerializedName("activityType")
    public int activityType;           // 	int    			活动类型
    @SerializedName("banner")
    public String banner;              // 	String
    /**
     * countdown and the date fields are plain longs copied from JSON. Nothing here converts their
     * units or computes countdown from startDate or endDate.
     */
    @SerializedName("countdown")
    public long countdown;             // 	long
    @SerializedName("createTime")
    public long createTime;            // 	long
    @SerializedName("endDate")
    public long endDate;               // 	long
    @SerializedName("lastUpdateTime")
    public long lastUpdateTime;        // 	long
    @SerializedName("productCount")
    public int productCount;           // 	int
    @SerializedName("shareIcon")
    public String shareIcon;           // 	String
    @SerializedName("startDate")
    public long startDate;             // 	long
    @SerializedName("state")
    public int state;                  // 	int    			状态 1 在售 0 售完
    /**
     * Each slot is itself Parcelable, so writeTypedList writes the slots one by one and
     * createTypedArrayList rebuilds them. A null list stays null.
     */
    @SerializedName("timeList")
    public List<UserProductActivityTimeInfo> timeList;//		List<UserProductActivityTimeInfo>
    @SerializedName("title")
    public String title;               // 	String
    @SerializedName("upaId")
    public long upaId;                 // 	long
    @SerializedName("userId")
    public long userId;                // 	long

    public UserProductActivityInfo() {
    }

    /**
     * Reads the 14 fields in writeToParcel's order. The two sides must change together.
     */
    protected UserProductActivityInfo(Parcel in) {
        activityType = in.readInt();
        banner = in.readString();
        countdown = in.readLong();
        createTime = in.readLong();
        endDate = in.readLong();
        lastUpdateTime = in.readLong();
        productCount = in.readInt();
        shareIcon = in.readString();
        startDate = in.readLong();
        state = in.readInt();
        timeList = in.createTypedArrayList(UserProductActivityTimeInfo.CREATOR);
        title = in.readString();
        upaId = in.readLong();
        userId = in.readLong();
    }

    /**
     * Writes the fields in the order the Parcel constructor expects. timeList sits between state
     * and title.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(activityType);
        dest.writeString(banner);
        dest.writeLong(countdown);
        dest.writeLong(createTime);
        dest.writeLong(endDate);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(productCount);
        dest.writeString(shareIcon);
        dest.writeLong(startDate);
        dest.writeInt(state);
        dest.writeTypedList(timeList);
        dest.writeString(title);
        dest.writeLong(upaId);
        dest.writeLong(userId);
    }

    /**
     * Returns 0 because there are no file descriptors to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild activities and typed arrays of them from a Parcel.
     */
    public static final Creator<UserProductActivityInfo> CREATOR = new Creator<UserProductActivityInfo>() {
        @Override
        public UserProductActivityInfo createFromParcel(Parcel in) {
            return new UserProductActivityInfo(in);
        }

        @Override
        public UserProductActivityInfo[] newArray(int size) {
            return new UserProductActivityInfo[size];
        }
    };

    /**
     * timeList is printed through each slot's own toString, which leaves out that slot's
     * productList.
     */
    @Override
    public String toString() {
        return "UserProductActivityInfo{" +
                "activityType=" + activityType +
                ", banner='" + banner + '\'' +
                ", countdown=" + countdown +
                ", createTime=" + createTime +
                ", endDate=" + endDate +
                ", lastUpdateTime=" + lastUpdateTime +
                ", productCount=" + productCount +
                ", shareIcon='" + shareIcon + '\'' +
                ", startDate=" + startDate +
                ", state=" + state +
                ", timeList=" + timeList +
                ", title='" + title + '\'' +
                ", upaId=" + upaId +
                ", userId=" + userId +
                '}';
    }
}
