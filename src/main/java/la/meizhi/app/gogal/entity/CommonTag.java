/*
 * Tag record with an icon string, a parent id, its own id, a key, a name and an int value, filled
 * by Gson and Parcelable. The parcel carries icon, parentId, tagId, tagKey, tagName and tagValue
 * in that order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommonTag implements Parcelable {

    @SerializedName("icon")
    public String icon;
    @SerializedName("parentId")
    public long parentId;
    @SerializedName("tagId")
    public long tagId;
    @SerializedName("tagKey")
    public String tagKey;
    @SerializedName("tagName")
    public String tagName;
    @SerializedName("tagValue")
    public int tagValue;

    /**
     * Reads the six fields in write order; the two longs follow icon, so a missing string read
     * would shift them.
     */
    protected CommonTag(Parcel in) {
        icon = in.readString();
        parentId = in.readLong();
        tagId = in.readLong();
        tagKey = in.readString();
        tagName = in.readString();
        tagValue = in.readInt();
    }

    /**
     * The public no-arg constructor lets Gson build instances through it; super() only reaches
     * Object.
     */
    public CommonTag() {
        super();
    }

    public static final Creator<CommonTag> CREATOR = new Creator<CommonTag>() {
        @Override
        public CommonTag createFromParcel(Parcel in) {
            return new CommonTag(in);
        }

        @Override
        public CommonTag[] newArray(int size) {
            return new CommonTag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument, here named i, is not used, since no nested parcelable is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(icon);
        dest.writeLong(parentId);
        dest.writeLong(tagId);
        dest.writeString(tagKey);
        dest.writeString(tagName);
        dest.writeInt(tagValue);
    }
}
