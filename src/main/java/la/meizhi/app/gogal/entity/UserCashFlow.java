/*
 * Describes one cash-flow record. It is parsed from JSON through the annotated fields and passed
 * through Parcels by the Parcelable methods, whose read and write orders must match. getOptMoney
 * builds the display amount from money and expendOrIncome. getUCFName returns the type name as it
 * was received.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.utils.MathUtils;

public class UserCashFlow implements Parcelable {

    @SerializedName("ucfId")
    public long ucfId;
    @SerializedName("sn")
    public String sn;
    @SerializedName("userId")
    public long userId;
    @SerializedName("money")
    public double money;
    @SerializedName("balance")
    public double balance;
    /**
     * getOptMoney treats every nonzero value as income, not just 1.
     */
    @SerializedName("expendOrIncome")
    public int expendOrIncome;     //状态 1.收入  0.支出
    @SerializedName("expendOrIncomeName")
    public String expendOrIncomeName;
    @SerializedName("ucfType")
    public int ucfType;
    @SerializedName("ucfTypeName")
    public String ucfTypeName;
    @SerializedName("txAccount")
    public String txAccount;
    @SerializedName("state")
    public int state;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("lastUpdateTime")
    public String lastUpdateTime;
    @SerializedName("productName")
    public String productName;

    /**
     * This is the only constructor declared. It reads the 14 fields in the same order
     * writeToParcel writes them.
     */
    protected UserCashFlow(Parcel in) {
        ucfId = in.readLong();
        sn = in.readString();
        userId = in.readLong();
        money = in.readDouble();
        balance = in.readDouble();
        expendOrIncome = in.readInt();
        expendOrIncomeName = in.readString();
        ucfType = in.readInt();
        ucfTypeName = in.readString();
        txAccount = in.readString();
        state = in.readInt();
        createTime = in.readString();
        lastUpdateTime = in.readString();
        productName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ucfId);
        dest.writeString(sn);
        dest.writeLong(userId);
        dest.writeDouble(money);
        dest.writeDouble(balance);
        dest.writeInt(expendOrIncome);
        dest.writeString(expendOrIncomeName);
        dest.writeInt(ucfType);
        dest.writeString(ucfTypeName);
        dest.writeString(txAccount);
        dest.writeInt(state);
        dest.writeString(createTime);
        dest.writeString(lastUpdateTime);
        dest.writeString(productName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserCashFlow> CREATOR = new Creator<UserCashFlow>() {
        @Override
        public UserCashFlow createFromParcel(Parcel in) {
            return new UserCashFlow(in);
        }

        @Override
        public UserCashFlow[] newArray(int size) {
            return new UserCashFlow[size];
        }
    };

    /**
     * Starts from an empty string, adds "+" when expendOrIncome is nonzero, then appends money
     * formatted by MathUtils.keep. With expendOrIncome 1 the result is "+" followed by
     * keep(money). With 0 no sign is added, so the result is exactly what keep returns.
     */
    public String getOptMoney(){
        String temp = "";
        if(expendOrIncome!=0){
            temp += "+";
        }
        temp += MathUtils.keep(money);
        return temp;
    }

    /**
     * Returns ucfTypeName unchanged, or null if it was never set.
     */
    public String getUCFName(){
        return ucfTypeName;
    }
}
