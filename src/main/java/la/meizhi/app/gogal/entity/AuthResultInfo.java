/*
 * Response carrying an authorization state and a message, filled by Gson from the keys state and
 * message. It extends BaseResponse and parcels only these two strings, state first, message
 * second.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class AuthResultInfo extends BaseResponse implements Parcelable {
    //authorizeState:-1未认证,0审核中,1审核通过,2审核失败
    @SerializedName("state")
    public String state;
    @SerializedName("message")
    public String message;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.state);
        dest.writeString(this.message);
    }

    public AuthResultInfo() {
    }

    /**
     * Restores only the two fields declared here; anything inherited from BaseResponse is neither
     * written nor read through the parcel.
     */
    protected AuthResultInfo(Parcel in) {
        this.state = in.readString();
        this.message = in.readString();
    }

    public static final Parcelable.Creator<AuthResultInfo> CREATOR = new Parcelable.Creator<AuthResultInfo>() {
        @Override
        public AuthResultInfo createFromParcel(Parcel source) {
            return new AuthResultInfo(source);
        }

        @Override
        public AuthResultInfo[] newArray(int size) {
            return new AuthResultInfo[size];
        }
    };
}
