/*
 * Describes one room: its owner, the ProgramInfo it shows, recommendation data, red packets,
 * counters and a state code. Gson maps the public fields from JSON keys, and the Parcel
 * constructor and writeToParcel copy all fourteen fields in one fixed order. Both must change
 * together. The nested ProgramInfo, UserInfo and RedPacket values are parcelled by their own
 * classes, so their order rules apply inside this one. The getters and setters read and assign the
 * same public fields directly.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgramRoom implements Parcelable {

    @SerializedName("createTime")
    public long createTime;
    @SerializedName("programInfo")
    public ProgramInfo programInfo;
    @SerializedName("recommendPic")
    public String recommendPic;
    @SerializedName("recommendType")
    public String recommendType;
    @SerializedName("recommendUrl")
    public String recommendUrl;
    @SerializedName("redPackList")
    public List<RedPacket> redPackList;
    @SerializedName("roomGroupId")
    public String roomGroupId;
    @SerializedName("roomId")
    public long roomId;
    @SerializedName("roomNo")
    public String roomNo;
    @SerializedName("roomPriseNum")
    public int roomPriseNum;
    @SerializedName("roomWatchNum")
    public int roomWatchNum;
    /**
     * These four values match the codes in the state field's Javadoc. The field has no
     * initializer, so a new object reads 0, which is STATE_UNUSED, until JSON or a setter changes
     * it.
     */
    public static final int STATE_CLOSE = -1;
    public static final int STATE_UNUSED = 0;
    public static final int STATE_LIVING = 1;
    public static final int STATE_PREVUE = 2;
    /**
     * -1 关闭，0 未使用，1 直播间直播，2 预告
     */
    @SerializedName("state")
    public int state;
    @SerializedName("userId")
    public long userId;
    @SerializedName("userInfo")
    public UserInfo userInfo;

    public ProgramRoom() {
    }

    /**
     * Sets ten fields. recommendPic, recommendType, recommendUrl and redPackList stay null until
     * assigned directly, since they have no setters.
     */
    public ProgramRoom(long createTime, ProgramInfo programInfo, String roomGroupId, long roomId, String roomNo, int roomPriseNum, int roomWatchNum, int state, long userId, UserInfo userInfo) {
        this.createTime = createTime;
        this.programInfo = programInfo;
        this.roomGroupId = roomGroupId;
        this.roomId = roomId;
        this.roomNo = roomNo;
        this.roomPriseNum = roomPriseNum;
        this.roomWatchNum = roomWatchNum;
        this.state = state;
        this.userId = userId;
        this.userInfo = userInfo;
    }

    /**
     * Order: createTime, programInfo, the three recommend strings, redPackList, roomGroupId,
     * roomId, roomNo, the two counters, state, userId, userInfo. writeToParcel must use exactly
     * this sequence, or later fields get misread.
     */
    protected ProgramRoom(Parcel in) {
        this.createTime = in.readLong();
        // The nested ProgramInfo is rebuilt through its own CREATOR, found via its class loader; a
        // null written here comes back null.
        this.programInfo = in.readParcelable(ProgramInfo.class.getClassLoader());
        this.recommendPic = in.readString();
        this.recommendType = in.readString();
        this.recommendUrl = in.readString();
        // A null redPackList is written with length -1 and recreated as null, not as an empty
        // list.
        this.redPackList = in.createTypedArrayList(RedPacket.CREATOR);
        this.roomGroupId = in.readString();
        this.roomId = in.readLong();
        this.roomNo = in.readString();
        this.roomPriseNum = in.readInt();
        this.roomWatchNum = in.readInt();
        this.state = in.readInt();
        this.userId = in.readLong();
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProgramRoom> CREATOR = new Parcelable.Creator<ProgramRoom>() {
        @Override
        public ProgramRoom createFromParcel(Parcel in) {
            return new ProgramRoom(in);
        }

        @Override
        public ProgramRoom[] newArray(int size) {
            return new ProgramRoom[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor field for field. programInfo and userInfo are passed the
     * caller's flags through to their own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createTime);
        dest.writeParcelable(this.programInfo, flags);
        dest.writeString(this.recommendPic);
        dest.writeString(this.recommendType);
        dest.writeString(this.recommendUrl);
        dest.writeTypedList(this.redPackList);
        dest.writeString(this.roomGroupId);
        dest.writeLong(this.roomId);
        dest.writeString(this.roomNo);
        dest.writeInt(this.roomPriseNum);
        dest.writeInt(this.roomWatchNum);
        dest.writeInt(this.state);
        dest.writeLong(this.userId);
        dest.writeParcelable(this.userInfo, flags);
    }

    /**
     * The accessors cover ten fields. recommendPic, recommendType, recommendUrl and redPackList
     * are reached only through their public fields.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public ProgramInfo getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(ProgramInfo programInfo) {
        this.programInfo = programInfo;
    }

    public String getRoomGroupId() {
        return roomGroupId;
    }

    public void setRoomGroupId(String roomGunpId) {
        this.roomGroupId = roomGunpId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public int getRoomPriseNum() {
        return roomPriseNum;
    }

    public void setRoomPriseNum(int roomPriseNum) {
        this.roomPriseNum = roomPriseNum;
    }

    public int getRoomWatchNum() {
        return roomWatchNum;
    }

    public void setRoomWatchNum(int roomWatchNum) {
        this.roomWatchNum = roomWatchNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Prints every field. programInfo and userInfo add their own toString output, and
        // redPackList prints through the list's toString.
        return "ProgramRoom{" +
                "createTime=" + createTime +
                ", programInfo=" + programInfo +
                ", recommendPic='" + recommendPic + '\'' +
                ", recommendType='" + recommendType + '\'' +
                ", recommendUrl='" + recommendUrl + '\'' +
                ", redPackList=" + redPackList +
                ", roomGroupId='" + roomGroupId + '\'' +
                ", roomId=" + roomId +
                ", roomNo='" + roomNo + '\'' +
                ", roomPriseNum=" + roomPriseNum +
                ", roomWatchNum=" + roomWatchNum +
                ", state=" + state +
                ", userId=" + userId +
                ", userInfo=" + userInfo +
                '}';
    }
}
