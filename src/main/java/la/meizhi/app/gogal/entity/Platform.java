/*
 * Gson fills the three fields from JSON, and the Parcelable side carries them between components.
 * writeToParcel and the Parcel constructor handle name, icon and url in the same order, and the
 * two must stay in step when a field is added.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A social platform on a red card: its name, icon and the user's page there.
 */
public class Platform implements Parcelable {

    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String icon;
    @SerializedName("url")
    public String url;

    /**
     * Lets code and Gson build an empty instance.
     */
    public Platform() {
    }

    protected Platform(Parcel in) {
        name = in.readString();
        icon = in.readString();
        url = in.readString();
    }

    public static final Creator<Platform> CREATOR = new Creator<Platform>() {
        @Override
        public Platform createFromParcel(Parcel in) {
            return new Platform(in);
        }

        @Override
        public Platform[] newArray(int size) {
            return new Platform[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(url);
    }
}
