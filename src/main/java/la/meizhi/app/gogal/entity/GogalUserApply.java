/*
 * Holds one user application record whose public fields Gson fills from the JSON keys in the
 * annotations, and can be passed between components as a Parcel through writeToParcel and the
 * CREATOR. A Parcel holds no field names, so the Parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GogalUserApply implements Parcelable {

    @SerializedName("id")
    public int id;
    @SerializedName("userId")
    public long userId;
    @SerializedName("state")
    public int state;
    @SerializedName("phone")
    public String phone;
    @SerializedName("name")
    public String name;
    @SerializedName("identity")
    public String identity;
    @SerializedName("photo")
    public String photo;

    public GogalUserApply() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.userId);
        dest.writeInt(this.state);
        dest.writeString(this.name);
        dest.writeString(this.identity);
        dest.writeString(this.phone);
        dest.writeString(this.photo);
    }

    protected GogalUserApply(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readLong();
        this.state = in.readInt();
        this.name = in.readString();
        this.identity = in.readString();
        this.phone = in.readString();
        this.photo = in.readString();
    }

    public static final Creator<GogalUserApply> CREATOR = new Creator<GogalUserApply>() {
        @Override
        public GogalUserApply createFromParcel(Parcel source) {
            return new GogalUserApply(source);
        }

        @Override
        public GogalUserApply[] newArray(int size) {
            return new GogalUserApply[size];
        }
    };

}
