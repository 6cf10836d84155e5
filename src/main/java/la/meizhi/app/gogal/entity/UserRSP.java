/*
 * Carries a user's profile plus three counters. Gson fills it from the JSON keys in the
 * annotations, and it crosses Android parcels with its fields in a fixed order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserRSP implements Parcelable {
    @SerializedName("user")
    public UserInfo user;//用户信息
    @SerializedName("programNum")
    public long programNum;//节目数目

    @SerializedName("paiseCnt")
    public long paiseCnt;//获得点赞

    @SerializedName("liveNum")
    public long liveNum;//直播总数量

    /**
     * Reads in the same order that writeToParcel writes: the nested user first, then the three
     * longs. Reordering either side shifts every later value.
     */
    public UserRSP(Parcel in) {
        user = in.readParcelable(UserInfo.class.getClassLoader());
        programNum = in.readLong();
        paiseCnt = in.readLong();
        liveNum = in.readLong();
    }

    public UserRSP() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested user with flags 0, so the caller's flags are not passed on to it.
        dest.writeParcelable(user, 0);
        dest.writeLong(programNum);
        dest.writeLong(paiseCnt);
        dest.writeLong(liveNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserRSP> CREATOR = new Creator<UserRSP>() {
        @Override
        public UserRSP createFromParcel(Parcel in) {
            return new UserRSP(in);
        }

        @Override
        public UserRSP[] newArray(int size) {
            return new UserRSP[size];
        }
    };


}
