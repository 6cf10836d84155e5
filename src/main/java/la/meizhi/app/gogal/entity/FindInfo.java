package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 发现
 */
public class FindInfo implements Parcelable {
    /**
     * 时尚
     */
    public static final int FIND_INFO_TYPE_HOT = 1;
    /**
     * 情报
     */
    public static final int FIND_INFO_TYPE_NEW = 2;
    /**
     * 蜜蜂赚钱
     */
    public static final int FIND_INFO_TYPE_BEE = 3;

    /**
     * 高手学院
     */
    public static final int FIND_INFO_TYPE_EXPERT = 4;

    /**
     * bannerObjId is the first value in the parcel, as a long.
     */
    @SerializedName("bannerObjId")
    public long bannerObjId;
    /**
     * pictures is a single string, not a list.
     */
    @SerializedName("pictures")
    public String pictures;
    /**
     * 1:时尚,2:情报,3:蜜蜂赚钱，4:高手学院
     */
    @SerializedName("type")
    public int type;
    /**
     * 分类
     */
    @SerializedName("classify")
    public int classify;
    /**
     * 对象
     */
    @SerializedName("object")
    public Object object;
    /**
     * 开始时间
     */
    @SerializedName("starTime")
    public long starTime;
    /**
     * 结束时间
     */
    @SerializedName("endTime")
    public long endTime;
    /***
     * 位置
     */
    @SerializedName("location")
    public String location;
    /***
     * 超链接
     */
    @SerializedName("url")
    public String url;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bannerObjId);
        dest.writeString(this.pictures);
        dest.writeInt(this.type);
        dest.writeInt(this.classify);
        // object may be null, a map or list parsed from JSON, a string, a number or a Parcelable.
        // A type tag is written first so that it can be read back.
        dest.writeValue(this.object);
        // The JSON key is spelled "starTime". Renaming the annotation stops Gson from filling this
        // field.
        dest.writeLong(this.starTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.location);
        dest.writeString(this.url);
    }

    /**
     * Reads the same nine values in the same order writeToParcel writes them.
     */
    protected FindInfo(Parcel in) {
        this.bannerObjId = in.readLong();
        this.pictures = in.readString();
        this.type = in.readInt();
        this.classify = in.readInt();
        // JsonObject's class loader is used to look up any Parcelable class whose name was written
        // with the value. A null object comes back as null.
        this.object = in.readValue(JsonObject.class.getClassLoader());
        this.starTime = in.readLong();
        this.endTime = in.readLong();
        this.location = in.readString();
        this.url = in.readString();
    }

    /**
     * Gson uses no constructor here, because the only one takes a Parcel.
     */
    public static final Parcelable.Creator<FindInfo> CREATOR = new Parcelable.Creator<FindInfo>() {
        @Override
        public FindInfo createFromParcel(Parcel source) {
            return new FindInfo(source);
        }

        @Override
        public FindInfo[] newArray(int size) {
            return new FindInfo[size];
        }
    };
}
