/*
 * Holds one courier entry (id, name and code string) parsed from JSON by Gson and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the three
 * strings in the same order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 快递信息
 */
public class ExpressInfo implements Parcelable {

    /**
     * id
     */
    @SerializedName("expId")
    public String expId;
    /**
     * 快递
     */
    @SerializedName("expName")
    public String expName;
    /**
     * 编号
     */
    @SerializedName("expIndex")
    public String expIndex;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(expId);
        dest.writeString(expName);
        dest.writeString(expIndex);
    }

    /**
     * Lets Gson or callers create an empty instance; all three strings start null.
     */
    public ExpressInfo() {
    }

    /**
     * Reads expId, expName and expIndex in write order; null strings stay null.
     */
    protected ExpressInfo(Parcel in) {
        expId = in.readString();
        expName = in.readString();
        expIndex = in.readString();
    }

    public static final Parcelable.Creator<ExpressInfo> CREATOR = new Parcelable.Creator<ExpressInfo>() {
        @Override
        public ExpressInfo createFromParcel(Parcel source) {
            return new ExpressInfo(source);
        }

        @Override
        public ExpressInfo[] newArray(int size) {
            return new ExpressInfo[size];
        }
    };
}
