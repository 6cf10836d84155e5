/*
 * Holds one program's data: owner, type, state, media, tags, products, counters, push settings and
 * viewer lists. Gson fills the public fields from the JSON keys named in @SerializedName, and the
 * Parcelable pair (the Parcel constructor and writeToParcel) carries the whole object between
 * Android components. A Parcel stores no field names, so both methods must handle the same fields
 * in the same order with matching types. A new field has to go at the same position in both.
 * Nested UserInfo, VideoInfo, ProductInfo and BannerObjInfo values go through their own Parcelable
 * code, so their field order matters as well.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import la.meizhi.app.gogal.proto.BannerObjInfo;

public class ProgramInfo implements Parcelable {

    //直播流类型
    public static final int PROGRAM_TYPE_PUSH_LVB = 1;
    public static final int PROGRAM_TYPE_VOD = 2;
    public static final int PROGRAM_TYPE_INTERACTION_LVB = 3;

    @SerializedName("programId")
    public long programId;
    @SerializedName("groupId")
    public String groupId;
    @SerializedName("user")
    public UserInfo user;
    /**
     * Meant to hold one of the PROGRAM_TYPE_* codes 1 to 3; no code in this class checks the
     * value.
     */
    @SerializedName("programType")
    public int programType;
    @SerializedName("heraldTag")
    public String heraldTag;
    //状态
    @SerializedName("state")
    public int state = -1;
    /**
     * The state field starts at -1, which is outside these codes 1 to 6. After the no-argument
     * constructor, with no state value assigned, it matches none of them.
     */
    public static final int PROGRAM_STATE_DELECT = 6;
    public static final int PROGRAM_STATE_OFFLINE = 5;
    public static final int PROGRAM_STATE_REPLAY = 4;
    public static final int PROGRAM_STATE_WAITING = 3;
    public static final int PROGRAM_STATE_ONLINE = 2;
    public static final int PROGRAM_STATE_PARADE = 1;

    @SerializedName("title")
    public String title;
    @SerializedName("coverPic")
    public String coverPic;
    @SerializedName("videoList")
    public List<VideoInfo> videoList;
    @SerializedName("tags")
    public String[] tags;
    @SerializedName("playNum")
    public int playNum;
    @SerializedName("praiseNum")
    public int praiseNum;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("location")
    public String location;
    @SerializedName("productList")
    public List<ProductInfo> productList;
    @SerializedName("shareNum")
    public int shareNum;
    @SerializedName("commentNum")
    public int commentNum;
    @SerializedName("prevueTime")
    public long prevueTime;
    @SerializedName("prevueCountDown")
    public long prevueCountDown;
    @SerializedName("takeNum")
    public int takeNum;
    @SerializedName("isTaked")
    public int isTaked;


    public BannerObjInfo mActive;
    //是否有活动
    public boolean isActive = false;
    //是否推荐（在首页或推荐列表）
    @SerializedName("isRecommend")
    public int isRecommend;

    public static final int PUSH_STREAM_TYPE_PHONE = 0;
    public static final int PUSH_STREAM_TYPE_CIDICON = 1;
    @SerializedName("pushUrl")
    public String pushUrl;
    @SerializedName("saleNum")
    public int saleNum;
    @SerializedName("pushStreamType")
    public int pushStreamType;//推流类型: PUSH_STREAM_TYPE_PHONE / PUSH_STREAM_TYPE_CIDICON

    @SerializedName("onLineRecommend")
    public int onLineRecommend;

    @SerializedName("redPacketCount")
    public int redPacketCount;

    @SerializedName("userList")
    public List<UserInfo> userList;

    @SerializedName("watchUserList")
    public List<UserInfo> watchUserList;

    //0:未选中 1：选中
    @SerializedName("isChecked")
    public int isChecked;

    @SerializedName("liveType")
    public int liveType;

    /**
     * Leaves state at -1, isActive false, other numbers 0 and every reference null, until Gson or
     * the caller assigns values.
     */
    public ProgramInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: programId as a long, then
     * groupId as a string, and so on down to liveType. A list written as null comes back null from
     * createTypedArrayList, and a null Parcelable comes back null from readParcelable.
     */
    protected ProgramInfo(Parcel in) {
        programId = in.readLong();
        groupId = in.readString();
        // readParcelable needs a class loader that can find UserInfo and its CREATOR;
        // BannerObjInfo is read the same way further down.
        user = in.readParcelable(UserInfo.class.getClassLoader());
        programType = in.readInt();
        heraldTag = in.readString();
        state = in.readInt();
        title = in.readString();
        coverPic = in.readString();
        videoList = in.createTypedArrayList(VideoInfo.CREATOR);
        tags = in.createStringArray();
        playNum = in.readInt();
        praiseNum = in.readInt();
        createTime = in.readLong();
        location = in.readString();
        productList = in.createTypedArrayList(ProductInfo.CREATOR);
        shareNum = in.readInt();
        commentNum = in.readInt();
        prevueTime = in.readLong();
        prevueCountDown = in.readLong();
        takeNum = in.readInt();
        isTaked = in.readInt();
        pushUrl = in.readString();
        mActive = in.readParcelable(BannerObjInfo.class.getClassLoader());
        // One byte stands for the boolean: writeToParcel stores 1 or 0, and any nonzero byte reads
        // back as true.
        isActive = in.readByte() != 0;
        isRecommend = in.readInt();
        saleNum = in.readInt();
        pushStreamType = in.readInt();
        onLineRecommend = in.readInt();
        redPacketCount = in.readInt();
        userList = in.createTypedArrayList(UserInfo.CREATOR);
        watchUserList = in.createTypedArrayList(UserInfo.CREATOR);
        isChecked = in.readInt();
        liveType = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling. createFromParcel
     * hands the Parcel to the protected constructor, and newArray only allocates an array of
     * nulls.
     */
    public static final Creator<ProgramInfo> CREATOR = new Creator<ProgramInfo>() {
        @Override
        public ProgramInfo createFromParcel(Parcel in) {
            return new ProgramInfo(in);
        }

        @Override
        public ProgramInfo[] newArray(int size) {
            return new ProgramInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mirrors the Parcel constructor. For example, pushUrl is followed by mActive,
        // the isActive byte, then isRecommend, saleNum and pushStreamType. Reordering one side
        // alone makes every later read pick up the wrong value.
        dest.writeLong(programId);
        dest.writeString(groupId);
        dest.writeParcelable(user, flags);
        dest.writeInt(programType);
        dest.writeString(heraldTag);
        dest.writeInt(state);
        dest.writeString(title);
        dest.writeString(coverPic);
        // writeTypedList marks a null list with length -1, which createTypedArrayList turns back
        // into null.
        dest.writeTypedList(videoList);
        dest.writeStringArray(tags);
        dest.writeInt(playNum);
        dest.writeInt(praiseNum);
        dest.writeLong(createTime);
        dest.writeString(location);
        dest.writeTypedList(productList);
        dest.writeInt(shareNum);
        dest.writeInt(commentNum);
        dest.writeLong(prevueTime);
        dest.writeLong(prevueCountDown);
        dest.writeInt(takeNum);
        dest.writeInt(isTaked);
        dest.writeString(pushUrl);
        dest.writeParcelable(mActive, flags);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeInt(isRecommend);
        dest.writeInt(saleNum);
        dest.writeInt(pushStreamType);
        dest.writeInt(onLineRecommend);
        dest.writeInt(redPacketCount);
        dest.writeTypedList(userList);
        dest.writeTypedList(watchUserList);
        dest.writeInt(isChecked);
        dest.writeInt(liveType);
    }

    @Override
    public String toString() {
        // Prints only part of the state: heraldTag, prevueCountDown, isRecommend, saleNum,
        // onLineRecommend, redPacketCount, userList, watchUserList, isChecked and liveType do not
        // appear. Arrays.toString prints "null" when tags is null.
        return "ProgramInfo{" +
                "programId=" + programId +
                ", groupId='" + groupId + '\'' +
                ", user=" + user +
                ", programType=" + programType +
                ", state=" + state +
                ", title='" + title + '\'' +
                ", coverPic='" + coverPic + '\'' +
                ", videoList=" + videoList +
                ", tags=" + Arrays.toString(tags) +
                ", playNum=" + playNum +
                ", praiseNum=" + praiseNum +
                ", createTime=" + createTime +
                ", location='" + location + '\'' +
                ", productList=" + productList +
                ", shareNum=" + shareNum +
                ", commentNum=" + commentNum +
                ", prevueTime=" + prevueTime +
                ", takeNum=" + takeNum +
                ", isTaked=" + isTaked +
                ", pushUrl='" + pushUrl + '\'' +
                ", mActive=" + mActive +
                ", isActive=" + isActive +
                ", pushStreamType=" + pushStreamType +
                '}';
    }
}
