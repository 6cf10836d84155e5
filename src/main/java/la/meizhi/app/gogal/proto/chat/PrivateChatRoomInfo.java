package la.meizhi.app.gogal.proto.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.UserInfo;

/**
 * A private chat between two users: the last message (text, time in seconds) and the other user.
 */
public class PrivateChatRoomInfo implements Parcelable {
    @SerializedName("fromUserId")
    public long fromUserId;
    @SerializedName("toUserId")
    public long toUserId;
    @SerializedName("content")
    public String content;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("userInfo")
    public UserInfo userInfo;

    public PrivateChatRoomInfo() {
    }

    protected PrivateChatRoomInfo(Parcel in) {
        fromUserId = in.readLong();
        toUserId = in.readLong();
        content = in.readString();
        createTime = in.readLong();
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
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
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeParcelable(userInfo, flags);
    }
}
