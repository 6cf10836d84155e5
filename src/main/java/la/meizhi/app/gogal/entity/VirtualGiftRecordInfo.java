/*
 * Holds one gift record: sender and anchor ids, gift and program ids, counts, diamond total and
 * the nested user profile, as parsed by Gson. It round-trips through an Android Parcel by writing
 * each field in declaration order and reading them back in that same order. toString prints every
 * field on one line.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VirtualGiftRecordInfo implements Parcelable {

    @SerializedName("anchorId")
    public long anchorId;// 主播ID
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("giftId")
    public long giftId;// 礼物ID
    @SerializedName("giftName")
    public String giftName;// 礼物名字
    @SerializedName("giftNum")
    public int giftNum;// 礼物数量
    @SerializedName("programId")
    public long programId;//节目id
    @SerializedName("state")
    public int state;// 流水状态 0 异常 1 正常
    @SerializedName("totalBean")
    public int totalBean;// 钻石数量
    @SerializedName("userId")
    public long userId;
    @SerializedName("userInfo")
    public UserInfo userInfo;//用户信息
    @SerializedName("vgrId")
    public long vgrId;

    /**
     * The nested userInfo sits between userId and vgrId in the stream. It must be read here, with
     * UserInfo's class loader, to stay aligned with writeToParcel.
     */
    protected VirtualGiftRecordInfo(Parcel in) {
        anchorId = in.readLong();
        createTime = in.readLong();
        giftId = in.readLong();
        giftName = in.readString();
        giftNum = in.readInt();
        programId = in.readLong();
        state = in.readInt();
        totalBean = in.readInt();
        userId = in.readLong();
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        vgrId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(anchorId);
        dest.writeLong(createTime);
        dest.writeLong(giftId);
        dest.writeString(giftName);
        dest.writeInt(giftNum);
        dest.writeLong(programId);
        dest.writeInt(state);
        dest.writeInt(totalBean);
        dest.writeLong(userId);
        // The caller's flags are forwarded to the nested parcelable. A null userInfo is written as
        // a null marker and reads back as null.
        dest.writeParcelable(userInfo, flags);
        dest.writeLong(vgrId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VirtualGiftRecordInfo> CREATOR = new Creator<VirtualGiftRecordInfo>() {
        @Override
        public VirtualGiftRecordInfo createFromParcel(Parcel in) {
            return new VirtualGiftRecordInfo(in);
        }

        @Override
        public VirtualGiftRecordInfo[] newArray(int size) {
            return new VirtualGiftRecordInfo[size];
        }
    };

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null giftName prints as 'null'.
        // userInfo is rendered by its own toString.
        return "VirtualGiftRecordInfo{" +
                "anchorId=" + anchorId +
                ", createTime=" + createTime +
                ", giftId=" + giftId +
                ", giftName='" + giftName + '\'' +
                ", giftNum=" + giftNum +
                ", programId=" + programId +
                ", state=" + state +
                ", totalBean=" + totalBean +
                ", userId=" + userId +
                ", userInfo=" + userInfo +
                ", vgrId=" + vgrId +
                '}';
    }
}
