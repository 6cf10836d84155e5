/*
 * Holds the wallet figures parsed from JSON and moves them between Android components as a
 * Parcelable; the Parcel constructor and writeToParcel share one order, balance as a double and
 * then notInBalance as an int.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user's wallet: the balance that can be spent or drawn and the part not yet credited.
 */
public class WalletInfo implements Parcelable {

    @SerializedName("balance")
    public double balance;
    @SerializedName("notInBalance")
    public int notInBalance;

    public WalletInfo() {
    }

    /**
     * Must mirror writeToParcel field for field; a mismatch shifts every value read after it.
     */
    protected WalletInfo(Parcel in) {
        balance = in.readDouble();
        notInBalance = in.readInt();
    }

    public static final Creator<WalletInfo> CREATOR = new Creator<WalletInfo>() {
        @Override
        public WalletInfo createFromParcel(Parcel in) {
            return new WalletInfo(in);
        }

        @Override
        public WalletInfo[] newArray(int size) {
            return new WalletInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(balance);
        dest.writeInt(notInBalance);
    }
}
