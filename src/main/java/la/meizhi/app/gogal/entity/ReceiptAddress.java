/*
 * Holds one delivery address: its id, consignee, address text, contact number, code, timestamps
 * and default and selection flags. Gson fills the fields from JSON keys. The Parcel constructor
 * and writeToParcel copy all nine fields in one shared order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReceiptAddress implements Parcelable {

    @SerializedName("addressId")
    public long addressId;
    @SerializedName("consignee")
    public String consignee;
    @SerializedName("address")
    public String address;
    @SerializedName("contactNumber")
    public String contactNumber;
    @SerializedName("code")
    public String code;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("updateTime")
    public long updateTime;
    /**
     * isDefault is an int, not a boolean, and isSelected below uses 0 and 1 per its Javadoc.
     */
    @SerializedName("isDefault")
    public int isDefault;
    /**
     * 0:未选中
     * 1：选中
     */
    @SerializedName("isSelected")
    public int isSelected = 0;

    public ReceiptAddress() {
    }

    /**
     * Order: addressId, the four strings, createTime, updateTime, isDefault, isSelected. The longs
     * and ints must keep their types on both sides, or the bytes after them shift.
     */
    protected ReceiptAddress(Parcel in) {
        addressId = in.readLong();
        consignee = in.readString();
        address = in.readString();
        contactNumber = in.readString();
        code = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
        isDefault = in.readInt();
        isSelected = in.readInt();
    }

    public static final Creator<ReceiptAddress> CREATOR = new Creator<ReceiptAddress>() {
        @Override
        public ReceiptAddress createFromParcel(Parcel in) {
            return new ReceiptAddress(in);
        }

        @Override
        public ReceiptAddress[] newArray(int size) {
            return new ReceiptAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(addressId);
        dest.writeString(consignee);
        dest.writeString(address);
        dest.writeString(contactNumber);
        dest.writeString(code);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(isDefault);
        dest.writeInt(isSelected);
    }
}
