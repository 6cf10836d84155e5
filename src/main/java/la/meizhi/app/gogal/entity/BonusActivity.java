/*
 * Bonus activity identified by baId and named by activityName; it extends BaseRequest, is
 * Gson-mapped and Parcelable, and appears nested as ActivityEntranceCfg.object. The parcel carries
 * activityName then baId.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class BonusActivity extends BaseRequest implements Parcelable {
    @SerializedName("activityName")
    public String activityName;//活动名
    @SerializedName("baId")
    public long baId;//活动ID

    /**
     * Reads the name string first and then the long id, matching writeToParcel.
     */
    protected BonusActivity(Parcel in) {
        activityName = in.readString();
        baId = in.readLong();
    }

    public BonusActivity(String activityName, long baId) {
        this.activityName = activityName;
        this.baId = baId;
    }

    public BonusActivity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeLong(baId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getBaId() {
        return baId;
    }

    public void setBaId(long baId) {
        this.baId = baId;
    }

    /**
     * ActivityEntranceCfg.toString embeds this output for its object field.
     */
    @Override
    public String toString() {
        return "BonusActivity{" +
                "activityName='" + activityName + '\'' +
                ", baId=" + baId +
                '}';
    }

    public static final Creator<BonusActivity> CREATOR = new Creator<BonusActivity>() {
        @Override
        public BonusActivity createFromParcel(Parcel in) {
            return new BonusActivity(in);
        }

        @Override
        public BonusActivity[] newArray(int size) {
            return new BonusActivity[size];
        }
    };
}
