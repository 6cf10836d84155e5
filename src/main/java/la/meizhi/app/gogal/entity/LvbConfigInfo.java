/*
 * Holds seven configuration values as Gson-filled fields and copies them through a Parcel. Fields
 * are written as width, height, fps, bitrate, avc, networkType, phoneType rather than in
 * declaration order, and the Parcel constructor reads them back in that same sequence.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LvbConfigInfo implements Parcelable {

    @SerializedName("bitrate")
    public long bitrate;
    @SerializedName("avc")
    public int avc;
    @SerializedName("networkType")
    public String networkType;
    @SerializedName("phoneType")
    public String phoneType;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("fps")
    public int fps;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.fps);
        // bitrate is a long and must be read back with readLong at the same position; mixing it up
        // with an int would shift every value read after it.
        dest.writeLong(this.bitrate);
        dest.writeInt(this.avc);
        dest.writeString(this.networkType);
        dest.writeString(this.phoneType);
    }

    public LvbConfigInfo() {
    }

    protected LvbConfigInfo(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.fps = in.readInt();
        this.bitrate = in.readLong();
        this.avc = in.readInt();
        // Either string may be null; Parcel string writes and reads carry a null value through
        // unchanged.
        this.networkType = in.readString();
        this.phoneType = in.readString();
    }

    public static final Creator<LvbConfigInfo> CREATOR = new Creator<LvbConfigInfo>() {
        @Override
        public LvbConfigInfo createFromParcel(Parcel source) {
            return new LvbConfigInfo(source);
        }

        @Override
        public LvbConfigInfo[] newArray(int size) {
            return new LvbConfigInfo[size];
        }
    };
}
