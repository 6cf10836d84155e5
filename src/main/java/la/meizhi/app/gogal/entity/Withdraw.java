/*
 * Holds one withdrawal request: amounts, payout channel, account details, status and times. It has
 * no Gson annotations, so Gson would match JSON keys to the Java field names. Its parcel form is
 * the fourteen fields in declaration order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Withdraw implements Parcelable{
    public long wId;// 提现ID
    public String wSn;// 提现交易号
    public String paySn;// 支付交易号
    public long userId;// 用户ID
    /**
     * Amounts are doubles, so values such as 0.1 are stored approximately. writeDouble and
     * readDouble carry the exact bits across the parcel.
     */
    public double money;// 提现金额
    public double poundage;// 手续费
    public int payType;// 支付渠道 0为支付宝 1为微信 2为官方转账
    public String account;
    public String accountName;
    public String userName;
    public String remark;// 备注
    public int state;// 提现状态, 0等待审核 1拒绝提现 2审核通过
    public long createTime;// 申请时间
    public long lastUpdateTime;// 提现时间

    /**
     * Reads longs, strings, doubles and ints in the exact order writeToParcel writes them. Adding
     * a field on one side only misaligns every value after it.
     */
    protected Withdraw(Parcel in) {
        wId = in.readLong();
        wSn = in.readString();
        paySn = in.readString();
        userId = in.readLong();
        money = in.readDouble();
        poundage = in.readDouble();
        payType = in.readInt();
        account = in.readString();
        accountName = in.readString();
        userName = in.readString();
        remark = in.readString();
        state = in.readInt();
        createTime = in.readLong();
        lastUpdateTime = in.readLong();
    }

    public static final Creator<Withdraw> CREATOR = new Creator<Withdraw>() {
        @Override
        public Withdraw createFromParcel(Parcel in) {
            return new Withdraw(in);
        }

        @Override
        public Withdraw[] newArray(int size) {
            return new Withdraw[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(wId);
        parcel.writeString(wSn);
        parcel.writeString(paySn);
        parcel.writeLong(userId);
        parcel.writeDouble(money);
        parcel.writeDouble(poundage);
        parcel.writeInt(payType);
        parcel.writeString(account);
        parcel.writeString(accountName);
        parcel.writeString(userName);
        parcel.writeString(remark);
        parcel.writeInt(state);
        parcel.writeLong(createTime);
        parcel.writeLong(lastUpdateTime);
    }
}
