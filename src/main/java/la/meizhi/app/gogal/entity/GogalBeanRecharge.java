/*
 * Records one bean top-up sent by the server: bean count, transaction serial, state, total amount,
 * user, time and pay mode, parsed by Gson and passed on as a Parcelable. The class defines only
 * the Parcel constructor. writeToParcel and that constructor handle the eight fields in one fixed
 * order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 金豆充值记录
 */
public class GogalBeanRecharge implements Parcelable {

    /**
     * id
     */
    @SerializedName("gbrId")
    public int gbrId;

    /**
     * 霸乐豆数量
     */
    @SerializedName("beanNum")
    public int beanNum;

    /**
     * 交易流水号
     */
    @SerializedName("sn")
    public String sn;

    /**
     * 状态
     */
    @SerializedName("state")
    public int state;

    /**
     * 入账总金额
     */
    @SerializedName("totalPrice")
    public double totalPrice;

    /**
     * 个人用户
     */
    @SerializedName("userId")
    public long userId;

    /**
     * 付款时间
     */
    @SerializedName("createTime")
    public long createTime;

    /**
     * 付款方式
     */
    @SerializedName("payMode")
    public long payMode;

    /**
     * Reads in the order and width of the writes: gbrId and beanNum as int, sn as a string, state
     * as int, totalPrice as double, then userId, createTime and payMode as long. Swapping any two
     * reads would misplace the bytes of every field after them.
     */
    protected GogalBeanRecharge(Parcel in) {
        gbrId = in.readInt();
        beanNum = in.readInt();
        sn = in.readString();
        state = in.readInt();
        totalPrice = in.readDouble();
        userId = in.readLong();
        createTime = in.readLong();
        payMode = in.readLong();
    }

    public static final Creator<GogalBeanRecharge> CREATOR = new Creator<GogalBeanRecharge>() {
        @Override
        public GogalBeanRecharge createFromParcel(Parcel in) {
            return new GogalBeanRecharge(in);
        }

        @Override
        public GogalBeanRecharge[] newArray(int size) {
            return new GogalBeanRecharge[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gbrId);
        dest.writeInt(beanNum);
        dest.writeString(sn);
        dest.writeInt(state);
        dest.writeDouble(totalPrice);
        dest.writeLong(userId);
        dest.writeLong(createTime);
        dest.writeLong(payMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
