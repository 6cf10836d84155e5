/*
 * Holds one red packet record, which Gson fills from the JSON keys named in each @SerializedName
 * and which Android carries between components as a Parcelable. The Parcel constructor and
 * writeToParcel handle the same twenty fields in the same order, ending with the nested UserInfo.
 * CREATOR is the hook the platform calls to rebuild an object from a Parcel. The int constants are
 * named after the itemType, packetType and state fields, and toString prints every field.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class RedPacket extends BaseResponse implements Parcelable {
    /**
     * Each constant group starts at 0. A field that is never set, whether through the no-arg
     * constructor or JSON that lacks the key, therefore reads as ITEM_TYPE_NONE,
     * PACKET_TYPE_NORMAL or STATE_NEW.
     */
    public static final int ITEM_TYPE_NONE=0;
    public static final int ITEM_TYPE_FOLLOWED=1;
    public static final int ITEM_TYPE_BOUGHT=2;

    public static final int PACKET_TYPE_NORMAL=0;
    public static final int PACKET_TYPE_LUCK=1;

    public static final int STATE_NEW=0;
    public static final int STATE_PAYED=1;
    public static final int STATE_SENT=2;

    @SerializedName("redId")
    public long redId;
    @SerializedName("sn")
    public String sn;
    @SerializedName("payMode")
    public int payMode;
    @SerializedName("userId")
    public long userId;
    @SerializedName("programId")
    public long programId;
    @SerializedName("anchorId")
    public long anchorId;
    @SerializedName("groupId")
    public String groupId;
    @SerializedName("totalMoney")
    public double totalMoney;
    @SerializedName("residueMoney")
    public double residueMoney;
    @SerializedName("totalNum")
    public int totalNum;
    @SerializedName("residueNum")
    public int residueNum;
    @SerializedName("packetType")
    public int packetType;
    @SerializedName("itemType")
    public int itemType;
    @SerializedName("state")
    public int state;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("lastUpdateTime")
    public String lastUpdateTime;
    @SerializedName("dispenseTime")
    public long dispenseTime;
    @SerializedName("intervalTime")
    public long intervalTime;
    @SerializedName("validTime")
    public long validTime;
    /**
     * This is the only nested object. It is written with writeParcelable, so UserInfo has to
     * implement Parcelable for this class to compile.
     */
    @SerializedName("userInfo")
    public UserInfo userInfo;

    /**
     * Leaves every field at its Java default: 0, 0.0 or null. Gson can use this constructor before
     * it assigns the keys present in the JSON.
     */
    public RedPacket() {
    }

    /**
     * Reads must match writeToParcel type for type and in order, because a Parcel stores no field
     * names. For example, if residueNum and totalNum were read in swapped order, a packet written
     * with 10 total and 3 left would come back as 3 total and 10 left. Mixing a readInt with a
     * readLong would shift every later field.
     */
    protected RedPacket(Parcel in) {
        redId = in.readLong();
        sn = in.readString();
        payMode = in.readInt();
        userId = in.readLong();
        programId = in.readLong();
        anchorId = in.readLong();
        groupId = in.readString();
        totalMoney = in.readDouble();
        residueMoney = in.readDouble();
        totalNum = in.readInt();
        residueNum = in.readInt();
        packetType = in.readInt();
        itemType = in.readInt();
        state = in.readInt();
        createTime = in.readString();
        lastUpdateTime = in.readString();
        dispenseTime = in.readLong();
        intervalTime = in.readLong();
        validTime = in.readLong();
        // writeParcelable stores the class name ahead of the data. UserInfo's class loader lets
        // that name resolve, and a null userInfo that was written comes back as null.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<RedPacket> CREATOR = new Creator<RedPacket>() {
        @Override
        public RedPacket createFromParcel(Parcel in) {
            return new RedPacket(in);
        }

        @Override
        public RedPacket[] newArray(int size) {
            return new RedPacket[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the parceled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(redId);
        dest.writeString(sn);
        dest.writeInt(payMode);
        dest.writeLong(userId);
        dest.writeLong(programId);
        dest.writeLong(anchorId);
        dest.writeString(groupId);
        dest.writeDouble(totalMoney);
        dest.writeDouble(residueMoney);
        dest.writeInt(totalNum);
        dest.writeInt(residueNum);
        dest.writeInt(packetType);
        dest.writeInt(itemType);
        dest.writeInt(state);
        dest.writeString(createTime);
        dest.writeString(lastUpdateTime);
        dest.writeLong(dispenseTime);
        dest.writeLong(intervalTime);
        dest.writeLong(validTime);
        // The caller's flags are passed on so the nested UserInfo is written under the same flags.
        dest.writeParcelable(userInfo, flags);
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, null values print as null, and userInfo
        // prints through its own toString.
        return "RedPacket{" +
                "redId=" + redId +
                ", sn='" + sn + '\'' +
                ", payMode=" + payMode +
                ", userId=" + userId +
                ", programId=" + programId +
                ", anchorId=" + anchorId +
                ", groupId='" + groupId + '\'' +
                ", totalMoney=" + totalMoney +
                ", residueMoney=" + residueMoney +
                ", totalNum=" + totalNum +
                ", residueNum=" + residueNum +
                ", packetType=" + packetType +
                ", itemType=" + itemType +
                ", state=" + state +
                ", createTime='" + createTime + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", dispenseTime=" + dispenseTime +
                ", intervalTime=" + intervalTime +
                ", validTime=" + validTime +
                ", userInfo=" + userInfo +
                '}';
    }
}
