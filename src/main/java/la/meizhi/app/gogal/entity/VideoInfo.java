/*
 * Carries a video's play URL, duration, size and orientation value, filled from JSON by Gson
 * through the SerializedName keys and passed between Android components as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them: playUrl,
 * vDuration, vWidth, vHeight, orention.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A recorded video of a program; vDuration is in seconds.
 */
public class VideoInfo implements Parcelable {

    @SerializedName("playUrl")
    public String playUrl;
    @SerializedName("vDuration")
    public long vDuration;
    @SerializedName("vWidth")
    public int vWidth;
    @SerializedName("vHeight")
    public int vHeight;
    @SerializedName("orention")
    public int orention;

    public VideoInfo() {
    }

    /**
     * Reading in another order or type would shift every later field, so a new field must go at
     * the same place in both methods.
     */
    protected VideoInfo(Parcel in) {
        playUrl = in.readString();
        vDuration = in.readLong();
        vWidth = in.readInt();
        vHeight = in.readInt();
        orention = in.readInt();
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playUrl);
        dest.writeLong(vDuration);
        dest.writeInt(vWidth);
        dest.writeInt(vHeight);
        dest.writeInt(orention);
    }
}
