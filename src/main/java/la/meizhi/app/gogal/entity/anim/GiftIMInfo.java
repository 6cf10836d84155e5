/*
 * Gift data with the sending user and a local int count added. It is read from JSON through Gson
 * annotations and passed between components as a Parcelable. The Parcel holds the parent's fields
 * first, then user, then giftCount.
 */
package la.meizhi.app.gogal.entity.anim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.UserInfo;

public class GiftIMInfo extends GiftInfo implements Parcelable {

    public static final Creator<GiftIMInfo> CREATOR = new Creator<GiftIMInfo>() {
        @Override
        public GiftIMInfo createFromParcel(Parcel source) {
            return new GiftIMInfo(source);
        }

        @Override
        public GiftIMInfo[] newArray(int size) {
            return new GiftIMInfo[size];
        }
    };
    @SerializedName("user")
    public UserInfo user;

    /**
     * This int hides the inherited Long giftCount. Gson skips transient fields, so a JSON
     * giftCount fills the parent's field and this one stays 0 until code sets it.
     */
    @SerializedName("giftCount")
    public transient int giftCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.giftCount);
    }

    public GiftIMInfo() {
    }

    protected GiftIMInfo(Parcel in) {
        // The parent's fields must be read first because writeToParcel writes them first.
        super(in);
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.giftCount = in.readInt();
    }
}
