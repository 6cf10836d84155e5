/*
 * Describes one gift item and its per-item click state. Gson maps it from JSON, and it passes
 * between Android components as a Parcelable. The catalogue fields come from the server keys.
 * giftCount, isClicked, clickCount and currentProgress start at zero or false. Its parcel format
 * is written and read only through the fields declared here.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class VirtualGift extends BaseRequest implements Parcelable{
    public static final int TYPE_NORMAL = 0;//普通礼物
    public static final int TYPE_CONTINOE = 6; //连击礼物
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("giftId")
    public long giftId;// 礼物ID
    @SerializedName("giftName")
    public String giftName;// 礼物名字
    @SerializedName("giftPic")
    public String giftPic;// 礼物图片
    @SerializedName("giftPrice")
    public int giftPrice;// 礼物价格
    @SerializedName("giftType")
    public int giftType;// 礼物类型 0 普通礼物 6 连击礼物
    @SerializedName("sort")
    public int sort;// 礼物排序
    @SerializedName("state")
    public int state;// 礼物状态 0 使用 1 下架
    @SerializedName("updateTime")
    public long updateTime;// 更新时间
    @SerializedName("isDelete")
    public int isDelete;
    @SerializedName("giftCount")
    public int giftCount = 0;
    @SerializedName("isClicked")
    public boolean isClicked = false;
    @SerializedName("clickCount")
    public int clickCount = 0;//在连续点击的时候显示当前的连击次数
    @SerializedName("currentProgress")
    public int currentProgress = 0;//当前连续点击的进度
    @SerializedName("position")
    public int position;//需要的话放置第几个礼物


    /**
     * Restores fields in exactly the order writeToParcel emits them. position is not part of the
     * parcel, so a restored copy has position 0.
     */
    protected VirtualGift(Parcel in) {
        createTime = in.readLong();
        giftId = in.readLong();
        giftName = in.readString();
        giftPic = in.readString();
        giftPrice = in.readInt();
        giftType = in.readInt();
        sort = in.readInt();
        state = in.readInt();
        updateTime = in.readLong();
        isDelete = in.readInt();
        giftCount = in.readInt();
        // The boolean travels as one byte: true is written as 1, and any non-zero byte reads back
        // as true.
        isClicked = in.readByte() != 0;
        clickCount = in.readInt();
        currentProgress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeLong(giftId);
        // writeString accepts null, so a missing name or picture URL survives the round trip as
        // null rather than becoming empty.
        dest.writeString(giftName);
        dest.writeString(giftPic);
        dest.writeInt(giftPrice);
        dest.writeInt(giftType);
        dest.writeInt(sort);
        dest.writeInt(state);
        dest.writeLong(updateTime);
        dest.writeInt(isDelete);
        dest.writeInt(giftCount);
        dest.writeByte((byte) (isClicked ? 1 : 0));
        dest.writeInt(clickCount);
        dest.writeInt(currentProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VirtualGift> CREATOR = new Creator<VirtualGift>() {
        @Override
        public VirtualGift createFromParcel(Parcel in) {
            return new VirtualGift(in);
        }

        @Override
        public VirtualGift[] newArray(int size) {
            return new VirtualGift[size];
        }
    };
}
