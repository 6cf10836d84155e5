/*
 * Holds one page of UserCashFlow entries plus the paging counters hasMore, total and num. Gson
 * parses it, and it passes through Android parcels. The list is written first as a typed list and
 * rebuilt through UserCashFlow.CREATOR; the three ints follow.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletListInfo implements Parcelable {
    @SerializedName("lists")
    public List<UserCashFlow> lists;
    @SerializedName("hasMore")
    public int hasMore;

    @SerializedName("total")
    public int total;

    @SerializedName("num")
    public int num;

    protected WalletListInfo(Parcel in) {
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        lists = in.createTypedArrayList(UserCashFlow.CREATOR);
        hasMore = in.readInt();
        total = in.readInt();
        num = in.readInt();
    }

    public static final Creator<WalletListInfo> CREATOR = new Creator<WalletListInfo>() {
        @Override
        public WalletListInfo createFromParcel(Parcel in) {
            return new WalletListInfo(in);
        }

        @Override
        public WalletListInfo[] newArray(int size) {
            return new WalletListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lists);
        dest.writeInt(hasMore);
        dest.writeInt(total);
        dest.writeInt(num);
    }
}
