/*
 * Holds one red packet money record: a createTime, a money amount, redId and userId, plus a nested
 * UserInfo. Gson fills it by the named JSON keys. As a Parcelable it travels in one fixed order:
 * createTime, money, redId, userId, then userInfo.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class RedPacketGetRecordInfo extends BaseResponse implements Parcelable {

    /**
     * Here createTime is a long, while RedPacket keeps its createTime as a String.
     */
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("money")
    public double money;
    @SerializedName("redId")
    public long redId;
    @SerializedName("userId")
    public long userId;
    @SerializedName("userInfo")
    public UserInfo userInfo;

    /**
     * Must read in the same order and with the same types that writeToParcel uses. Reading money
     * before createTime, for instance, would turn the stored long's bits into a double.
     */
    protected RedPacketGetRecordInfo(Parcel in) {
        createTime = in.readLong();
        money = in.readDouble();
        redId = in.readLong();
        userId = in.readLong();
        // The UserInfo class loader resolves the class name that writeParcelable stored. A null
        // that was written reads back as null.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public RedPacketGetRecordInfo() {

    }

    public static final Creator<RedPacketGetRecordInfo> CREATOR = new Creator<RedPacketGetRecordInfo>() {
        @Override
        public RedPacketGetRecordInfo createFromParcel(Parcel in) {
            return new RedPacketGetRecordInfo(in);
        }

        @Override
        public RedPacketGetRecordInfo[] newArray(int size) {
            return new RedPacketGetRecordInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeDouble(money);
        dest.writeLong(redId);
        dest.writeLong(userId);
        dest.writeParcelable(userInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
