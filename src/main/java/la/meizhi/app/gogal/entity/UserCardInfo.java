/*
 * Holds an anchor card profile. Gson maps the annotated JSON keys onto the public fields, and the
 * Parcelable methods copy those fields through a Parcel so the card can be handed between
 * components. Most of the descriptive data is string lists of tags and pictures, plus one typed
 * list of Platform objects. The Parcel constructor must read fields in the same order that
 * writeToParcel writes them. The constants give the known codes for sex and state.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户主播卡
 */

public class UserCardInfo implements Parcelable {

    // 性别：男
    public static final int SEX_MALE = 0;
    // 性别：女
    public static final int SEX_FEMALE = 1;

    // 状态：未认证
    public static final int STATE_NONE = 0;
    // 状态：待审核
    public static final int STATE_CHECK = 1;
    // 状态：认证失败
    public static final int STATE_FAIL = 2;
    // 状态：认证成功
    public static final int STATE_PASS = 3;

    /**
     * Tag and picture lists are written with writeStringList and read with createStringArrayList.
     * A null list is restored as null and an empty list as an empty ArrayList.
     */
    @SerializedName("adeptTags")
    public List<String> adeptTags;
    @SerializedName("age")
    public int age;
    @SerializedName("area")
    public String area;
    @SerializedName("auditRemark")
    public String auditRemark;
    @SerializedName("bwh")
    public String bwh;
    /**
     * createTime and lastUpdateTime are longs here, unlike the string times in TaskOrderInfo. They
     * are parceled with writeLong and readLong.
     */
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("headPic")
    public String headPic;
    /**
     * The JSON key is spelled "hight", and only this annotation ties it to the field. Changing the
     * annotation string stops the value from being parsed.
     */
    @SerializedName("hight")
    public int hight;
    @SerializedName("intro")
    public String intro;
    @SerializedName("languageTags")
    public List<String> languageTags;
    @SerializedName("lastUpdateTime")
    public long lastUpdateTime;
    @SerializedName("manStatureTags")
    public List<String> manStatureTags;
    @SerializedName("nickName")
    public String nickName;
    /**
     * Platform entries are parceled through Platform.CREATOR, so Platform must implement
     * Parcelable.
     */
    @SerializedName("platforms")
    public List<Platform> platforms;
    @SerializedName("productTypeTags")
    public List<String> productTypeTags;
    /**
     * Expected to hold SEX_MALE or SEX_FEMALE. Any other int is kept unchanged.
     */
    @SerializedName("sex")
    public int sex;
    @SerializedName("shoeSize")
    public int shoeSize;
    @SerializedName("showPics")
    public List<String> showPics;
    @SerializedName("showViews")
    public List<String> showViews;
    @SerializedName("skillTags")
    public List<String> skillTags;
    /**
     * Holds one of the codes STATE_NONE through STATE_PASS. The auditRemark text comes alongside
     * it from the server.
     */
    @SerializedName("state")
    public int state;
    @SerializedName("statureTags")
    public List<String> statureTags;
    @SerializedName("styleTags")
    public List<String> styleTags;
    @SerializedName("userId")
    public long userId;
    @SerializedName("userName")
    public String userName;
    @SerializedName("weight")
    public int weight;
    @SerializedName("womanStatureTags")
    public List<String> womanStatureTags;
    @SerializedName("vip")
    public int vip;
    @SerializedName("vipFrom")
    public int vipFrom;

    public UserCardInfo() {
    }

    /**
     * Reads back the 29 fields in writeToParcel's order. Moving a line here without moving its
     * partner there misreads every field after it.
     */
    protected UserCardInfo(Parcel in) {
        adeptTags = in.createStringArrayList();
        age = in.readInt();
        area = in.readString();
        auditRemark = in.readString();
        bwh = in.readString();
        createTime = in.readLong();
        headPic = in.readString();
        hight = in.readInt();
        intro = in.readString();
        languageTags = in.createStringArrayList();
        lastUpdateTime = in.readLong();
        manStatureTags = in.createStringArrayList();
        nickName = in.readString();
        platforms = in.createTypedArrayList(Platform.CREATOR);
        productTypeTags = in.createStringArrayList();
        sex = in.readInt();
        shoeSize = in.readInt();
        showPics = in.createStringArrayList();
        showViews = in.createStringArrayList();
        skillTags = in.createStringArrayList();
        state = in.readInt();
        statureTags = in.createStringArrayList();
        styleTags = in.createStringArrayList();
        userId = in.readLong();
        userName = in.readString();
        weight = in.readInt();
        womanStatureTags = in.createStringArrayList();
        vip = in.readInt();
        vipFrom = in.readInt();
    }

    /**
     * Writes all 29 fields. A new field must be added at the same position in both this method and
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(adeptTags);
        dest.writeInt(age);
        dest.writeString(area);
        dest.writeString(auditRemark);
        dest.writeString(bwh);
        dest.writeLong(createTime);
        dest.writeString(headPic);
        dest.writeInt(hight);
        dest.writeString(intro);
        dest.writeStringList(languageTags);
        dest.writeLong(lastUpdateTime);
        dest.writeStringList(manStatureTags);
        dest.writeString(nickName);
        dest.writeTypedList(platforms);
        dest.writeStringList(productTypeTags);
        dest.writeInt(sex);
        dest.writeInt(shoeSize);
        dest.writeStringList(showPics);
        dest.writeStringList(showViews);
        dest.writeStringList(skillTags);
        dest.writeInt(state);
        dest.writeStringList(statureTags);
        dest.writeStringList(styleTags);
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeInt(weight);
        dest.writeStringList(womanStatureTags);
        dest.writeInt(vip);
        dest.writeInt(vipFrom);
    }

    /**
     * Returns 0 because nothing here holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field to rebuild cards from a Parcel and to create typed arrays of
     * them.
     */
    public static final Creator<UserCardInfo> CREATOR = new Creator<UserCardInfo>() {
        @Override
        public UserCardInfo createFromParcel(Parcel in) {
            return new UserCardInfo(in);
        }

        @Override
        public UserCardInfo[] newArray(int size) {
            return new UserCardInfo[size];
        }
    };
}
