/*
 * Pairs a status code and a count with a nested ProgramInfo, and moves all three through a Parcel,
 * with the nested object written as its own Parcelable.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HeraldInfo implements Parcelable{
    @SerializedName("status")
    public int status;
    @SerializedName("takeNum")
    public long takeNum;
    @SerializedName("info")
    public ProgramInfo info;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // takeNum is written before status, the reverse of the field order; the Parcel constructor
        // reads them in this same order.
        dest.writeLong(this.takeNum);
        dest.writeInt(this.status);
        dest.writeParcelable(this.info, 0);
    }

    public HeraldInfo() {
    }

    protected HeraldInfo(Parcel in) {
        this.takeNum = in.readLong();
        this.status = in.readInt();
        this.info = in.readParcelable(ProgramInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<HeraldInfo> CREATOR = new Parcelable.Creator<HeraldInfo>() {
        @Override
        public HeraldInfo createFromParcel(Parcel source) {
            return new HeraldInfo(source);
        }

        @Override
        public HeraldInfo[] newArray(int size) {
            return new HeraldInfo[size];
        }
    };

    @Override
    public String toString() {
        return "HeraldInfo [takeNum=" + takeNum + ", status=" + status + ", info=" + info + "]";
    }




}
