/*
 * A name/value string pair that Gson fills from JSON and that Android can pass between components
 * as a Parcelable.
 */
package la.meizhi.app.gogal.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BannerLabel implements Parcelable {

    @SerializedName("name")
    public String name;

    @SerializedName("value")
    public String value;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor, which reads name and then value
        // in the same sequence.
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    protected BannerLabel(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<BannerLabel> CREATOR = new Creator<BannerLabel>() {
        @Override
        public BannerLabel createFromParcel(Parcel source) {
            return new BannerLabel(source);
        }

        @Override
        public BannerLabel[] newArray(int size) {
            return new BannerLabel[size];
        }
    };
}
