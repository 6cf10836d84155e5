/*
 * Describes one banner entry: an id, an online state, images, a type code with a raw JSON object
 * payload, a time window and display text. Gson fills every field from JSON. The Parcelable
 * methods carry only a subset of the fields across Android components, writing and reading them in
 * one fixed order. The type and state constants give the numeric codes received in those fields.
 */
package la.meizhi.app.gogal.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerObjInfo implements Parcelable{
    /**
     * Known values of the type field, numbered 1 to 7.
     */
    public static final int BANNER_OBJ_TYPE_PROGRAM = 1; // 直播节目
    public static final int BANNER_OBJ_TYPE_PRODUCT = 2; // 购物商品
    public static final int BANNER_OBJ_TYPE_USER = 3; // 人物
    public static final int BANNER_OBJ_TYPE_ACTIVITY = 4; // 活动
    public static final int BANNER_OBJ_TYPE_TOPIC = 5; // 专题
    public static final int BANNER_OBJ_TYPE_TASK = 6;// 任务
    public static final int BANNER_OBJ_TYPE_AWARD = 7; // 打榜

    /**
     * Known values of the state field.
     */
    public static final int BANNER_OBJ_STATE_ONLINE = 1;
    public static final int BANNER_OBJ_STATE_OFFLINE = 2;

    @SerializedName("bannerObjId")
    public long bannerObjId;

    @SerializedName("state")
    public int state;

    @SerializedName("pictures")
    public String pictures;

    @SerializedName("picts")
    public List<String> picts;

    @SerializedName("type")
    public int type;

    /**
     * Kept as a raw Gson JsonObject instead of a typed class. It is not written to the Parcel, so
     * it comes back null after a round trip.
     */
    @SerializedName("object")
    public JsonObject object;

    @SerializedName("starTime")
    public long starTime;

    @SerializedName("endTime")
    public long endTime;

    @SerializedName("location")
    public String location;

    @SerializedName("url")
    public String url;

    @SerializedName("title")
    public String title;

    @SerializedName("deputyTitle")
    public String deputyTitle;

    @SerializedName("showTime")
    public long showTime;

    @SerializedName("introduceOList")
    public List<BannerLabel> introduceOList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ten fields in a fixed order. object, deputyTitle, showTime and introduceOList are
        // not written, so an instance rebuilt from a Parcel has them null or 0.
        dest.writeLong(this.bannerObjId);
        dest.writeInt(this.state);
        dest.writeString(this.pictures);
        // writeStringList accepts a null list, and createStringArrayList then reads it back as
        // null.
        dest.writeStringList(this.picts);
        dest.writeInt(this.type);
        dest.writeLong(this.starTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.location);
        dest.writeString(this.url);
        dest.writeString(this.title);
    }

    /**
     * Public no-argument constructor, which Gson can use before filling fields from JSON.
     */
    public BannerObjInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Changing one side without
     * the other shifts every later value, for example a string being read where a long was
     * written.
     */
    protected BannerObjInfo(Parcel in) {
        this.bannerObjId = in.readLong();
        this.state = in.readInt();
        this.pictures = in.readString();
        this.picts = in.createStringArrayList();
        this.type = in.readInt();
        this.starTime = in.readLong();
        this.endTime = in.readLong();
        this.location = in.readString();
        this.url = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<BannerObjInfo> CREATOR = new Parcelable.Creator<BannerObjInfo>() {
        @Override
        public BannerObjInfo createFromParcel(Parcel source) {
            return new BannerObjInfo(source);
        }

        @Override
        public BannerObjInfo[] newArray(int size) {
            return new BannerObjInfo[size];
        }
    };

    /**
     * Includes the object payload but leaves out deputyTitle, showTime and introduceOList.
     */
    @Override
    public String toString() {
        return "BannerObjInfo{" +
                "bannerObjId=" + bannerObjId +
                ", state=" + state +
                ", pictures='" + pictures + '\'' +
                ", picts=" + picts +
                ", type=" + type +
                ", object=" + object +
                ", starTime=" + starTime +
                ", endTime=" + endTime +
                ", location='" + location + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
