/*
 * Recharge price option holding a bean amount, its bpId, a price and an isChecked selection flag,
 * filled by Gson and Parcelable. The parcel carries beanNum, bpId, price and isChecked in that
 * order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 桃花币充值的图片显示
 */
public class BeanPrice implements Parcelable{


    //桃花币额度
    @SerializedName("beanNum")
    public int beanNum;
    //类型ID
    @SerializedName("bpId")
    public long bpId;
    /**
     * Stored as a double, so sums carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004, not
     * 0.3.
     */
    @SerializedName("price")
    public double price;

    // 是否选中
    @SerializedName("isChecked")
    public boolean isChecked;


    /**
     * Leaves isChecked false; there is no no-arg constructor.
     */
    public BeanPrice(int beanNum, long bpId, double price) {
        this.beanNum = beanNum;
        this.bpId = bpId;
        this.price = price;
    }

    protected BeanPrice(Parcel in) {
        beanNum = in.readInt();
        bpId = in.readLong();
        price = in.readDouble();
        // A byte of 0 means false and any other value true, matching the 1 or 0 that writeToParcel
        // writes.
        isChecked = (in.readByte() == 0 ? false : true);
    }

    public static final Creator<BeanPrice> CREATOR = new Creator<BeanPrice>() {
        @Override
        public BeanPrice createFromParcel(Parcel in) {
            return new BeanPrice(in);
        }

        @Override
        public BeanPrice[] newArray(int size) {
            return new BeanPrice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(beanNum);
        dest.writeLong(bpId);
        dest.writeDouble(price);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
