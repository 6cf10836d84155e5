/*
 * Result of an identity verification: the submitted personal details, a remark, a review state and
 * a creation time. Gson fills it from JSON. As a Parcelable it can travel between Android
 * components, with every field written and read back in one fixed order.
 */
package la.meizhi.app.gogal.proto.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class AuthRsp extends BaseResponse implements Parcelable {
    @SerializedName("id")
    public long id;

    @SerializedName("userId")
    public long userId;

    @SerializedName("sex")
    public int sex;

    @SerializedName("name")
    public String name;

    @SerializedName("identity")
    public String identity;

    @SerializedName("phone")
    public String phone;

    @SerializedName("photo")
    public String photo;

    @SerializedName("dataphoto")
    public String dataphoto;

    @SerializedName("remak")
    public String remak;

    @SerializedName("state")
    public int state;  // 0-初审 1-审核通过 3-审核失败

    @SerializedName("createTime")
    public String createTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly: longs id and userId, int sex, six
        // strings from name to remak, int state, then the createTime string.
        dest.writeLong(this.id);
        dest.writeLong(this.userId);
        dest.writeInt(this.sex);
        dest.writeString(this.name);
        dest.writeString(this.identity);
        dest.writeString(this.phone);
        dest.writeString(this.photo);
        dest.writeString(this.dataphoto);
        dest.writeString(this.remak);
        dest.writeInt(this.state);
        dest.writeString(this.createTime);
    }

    /**
     * No-argument constructor, which Gson can use to create instances before filling their fields.
     */
    public AuthRsp() {
    }

    /**
     * Reads the fields back in writeToParcel's order. Any mismatch would misplace every later
     * field.
     */
    protected AuthRsp(Parcel in) {
        this.id = in.readLong();
        this.userId = in.readLong();
        this.sex = in.readInt();
        this.name = in.readString();
        this.identity = in.readString();
        this.phone = in.readString();
        this.photo = in.readString();
        this.dataphoto = in.readString();
        this.remak = in.readString();
        this.state = in.readInt();
        this.createTime = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild AuthRsp objects and arrays from a Parcel.
     */
    public static final Creator<AuthRsp> CREATOR = new Creator<AuthRsp>() {
        @Override
        public AuthRsp createFromParcel(Parcel source) {
            return new AuthRsp(source);
        }

        @Override
        public AuthRsp[] newArray(int size) {
            return new AuthRsp[size];
        }
    };
}
