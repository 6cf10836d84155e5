/*
 * Holds one subscription entry: an id, a program id and ProgramName, a publisher id and name, a
 * taker id and name, a classify code, a status code and a createTime. Gson maps the fields by
 * their JSON keys. A Parcelable carries them through ten writes and ten matching reads. In the
 * source, writeToParcel comes before the Parcel constructor, but both follow the same field order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubscribeInfo implements Parcelable {
    @SerializedName("id")
    public long id;
    @SerializedName("programId")
    public long programId;
    /**
     * The JSON key begins with a capital P. A lowercase programName key in the input would not map
     * onto this field.
     */
    @SerializedName("ProgramName")
    public String ProgramName;
    @SerializedName("classify")
    public int classify;
    @SerializedName("publishId")
    public long publishId;
    @SerializedName("publishName")
    public String publishName;
    @SerializedName("takeId")
    public long takeId;
    @SerializedName("takeName")
    public String takeName;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("status")
    public int status;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is id, programId, ProgramName, classify, publishId, publishName, takeId, takeName,
     * createTime, status. The Parcel constructor has to repeat it exactly, because the three
     * strings sit between numbers of different widths.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.programId);
        dest.writeString(this.ProgramName);
        dest.writeInt(this.classify);
        dest.writeLong(this.publishId);
        dest.writeString(this.publishName);
        dest.writeLong(this.takeId);
        dest.writeString(this.takeName);
        dest.writeLong(this.createTime);
        dest.writeInt(this.status);
    }

    /**
     * Leaves every field at 0 or null for Gson to fill.
     */
    public SubscribeInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes. Dropping one read, say classify, would shift
     * publishId and every field after it.
     */
    protected SubscribeInfo(Parcel in) {
        this.id = in.readLong();
        this.programId = in.readLong();
        this.ProgramName = in.readString();
        this.classify = in.readInt();
        this.publishId = in.readLong();
        this.publishName = in.readString();
        this.takeId = in.readLong();
        this.takeName = in.readString();
        this.createTime = in.readLong();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<SubscribeInfo> CREATOR = new Parcelable.Creator<SubscribeInfo>() {
        @Override
        public SubscribeInfo createFromParcel(Parcel source) {
            return new SubscribeInfo(source);
        }

        @Override
        public SubscribeInfo[] newArray(int size) {
            return new SubscribeInfo[size];
        }
    };
}
