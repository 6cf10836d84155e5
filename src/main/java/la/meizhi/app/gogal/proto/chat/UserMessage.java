/*
 * Holds one message's text and time, parsed from JSON by Gson and sent between Android components
 * as a Parcelable, content first and createTime second.
 */
package la.meizhi.app.gogal.proto.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The latest unread message of the assistant: its text and its time in seconds.
 */
public class UserMessage implements Parcelable {
    @SerializedName("content")
    public String content;
    @SerializedName("createTime")
    public long createTime;

    public UserMessage() {
    }

    /**
     * Reads in the order writeToParcel writes; a null content survives, since Parcel strings keep
     * null.
     */
    protected UserMessage(Parcel in) {
        content = in.readString();
        createTime = in.readLong();
    }

    /**
     * Android calls CREATOR to rebuild single instances and arrays on the receiving side.
     */
    public static final Creator<UserMessage> CREATOR = new Creator<UserMessage>() {
        @Override
        public UserMessage createFromParcel(Parcel in) {
            return new UserMessage(in);
        }

        @Override
        public UserMessage[] newArray(int size) {
            return new UserMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeLong(createTime);
    }
}
