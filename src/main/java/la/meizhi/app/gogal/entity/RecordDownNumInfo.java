/*
 * Holds one purchase record with a product count, product title and buyer name, filled by Gson
 * from JSON keys. The Parcelable code copies the three fields in the order int, string, string.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecordDownNumInfo implements Parcelable {

    @SerializedName("productNum")
    public int productNum;

    @SerializedName("productTitle")
    public String productTitle;

    @SerializedName("buyUserName")
    public String buyUserName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.productNum);
        dest.writeString(this.productTitle);
        dest.writeString(this.buyUserName);
    }

    /**
     * Reads productNum, productTitle and buyUserName in the order writeToParcel writes them. It is
     * the only constructor, so instances come from CREATOR or a deserializer.
     */
    protected RecordDownNumInfo(Parcel in) {
        this.productNum = in.readInt();
        this.productTitle = in.readString();
        this.buyUserName = in.readString();
    }

    public static final Creator<RecordDownNumInfo> CREATOR = new Creator<RecordDownNumInfo>() {
        @Override
        public RecordDownNumInfo createFromParcel(Parcel source) {
            return new RecordDownNumInfo(source);
        }

        @Override
        public RecordDownNumInfo[] newArray(int size) {
            return new RecordDownNumInfo[size];
        }
    };
}
