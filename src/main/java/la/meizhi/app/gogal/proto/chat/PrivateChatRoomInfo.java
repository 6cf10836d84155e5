/*
 * Describes one private chat room as parsed from JSON and carried between Android components as a
 * Parcelable, with the nested UserInfo written inside the same Parcel. The Parcel constructor
 * reads the six fields in the order writeToParcel writes them, so the two must change together.
 */
package la.meizhi.app.gogal.proto.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.UserInfo;

/**
 * One private chat of the user: the two sides, the other side's profile, the latest message
 * (text and time in seconds) and how many of its messages are unread.
 */
public class PrivateChatRoomInfo implements Parcelable {
    @SerializedName("fromUserId")
    public long fromUserId;
    @SerializedName("toUserId")
    public long toUserId;
    @SerializedName("userInfo")
    public UserInfo userInfo;
    @SerializedName("content")
    public String content;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("unreadNum")
    public long unreadNum;

    public PrivateChatRoomInfo() {
    }

    protected PrivateChatRoomInfo(Parcel in) {
        fromUserId = in.readLong();
        toUserId = in.readLong();
        // The UserInfo class loader lets the nested object be rebuilt; when writeParcelable was
        // given a null userInfo, this reads back null.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        content = in.readString();
        createTime = in.readLong();
        unreadNum = in.readLong();
    }

    public static final Creator<PrivateChatRoomInfo> CREATOR = new Creator<PrivateChatRoomInfo>() {
        @Override
        public PrivateChatRoomInfo createFromParcel(Parcel in) {
            return new PrivateChatRoomInfo(in);
        }

        @Override
        public PrivateChatRoomInfo[] newArray(int size) {
            return new PrivateChatRoomInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeLong(toUserId);
        // flags are passed on so the nested UserInfo is written under the same conditions as this
        // object.
        dest.writeParcelable(userInfo, flags);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeLong(unreadNum);
    }
}
