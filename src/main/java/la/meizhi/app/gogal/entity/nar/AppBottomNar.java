/*
 * Bottom navigation bar configuration read from JSON by Gson, holding one entry per tab in
 * configList and moved between components as a Parcelable. The Parcel order is configId,
 * configList, name, platform, state, version, which differs from the field declaration order.
 * writeToParcel and the Parcel constructor must keep matching that order. isAndroidPlatform checks
 * the platform code against the constants declared here.
 */
package la.meizhi.app.gogal.entity.nar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppBottomNar implements Parcelable {

    public static final String KEY_NARBAR_VERSION = "appNarBar_version";
    public static final String KEY_NARBAR_CONFIG_ID = "appNarBar_configId";

    /**
     * Platform codes matched against the platform field: platform 1 makes isAndroidPlatform return
     * true, while 0 or 2 make it return false.
     */
    public static final int PLATFORM_IOS = 0;
    public static final int PLATFORM_ANDROID = 1;
    public static final int PLATFORM_WEB = 2;

    /**
     * configId : 1
     * configList : [{"clickedImg":"clickedImg","defaultImg":"defaultImg","showText":1,"text":"text","textClickedColor":"#E1F5E3","textDefaultColor":"#E1F5E3"},{"clickedImg":"clickedImg","defaultImg":"defaultImg","showText":1,"text":"text","textClickedColor":"#E1F5E3","textDefaultColor":"#E1F5E3"},{"clickedImg":"clickedImg","defaultImg":"defaultImg","showText":0,"text":"text","textClickedColor":"#E1F5E3","textDefaultColor":"#E1F5E3"},{"clickedImg":"clickedImg","defaultImg":"defaultImg","showText":1,"text":"text","textClickedColor":"#E1F5E3","textDefaultColor":"#E1F5E3"},{"clickedImg":"clickedImg","defaultImg":"defaultImg","showText":1,"text":"text","textClickedColor":"#E1F5E3","textDefaultColor":"#E1F5E3"}]
     * name : name
     * platform : 1
     * state : 1
     * version : 1
     */

    @SerializedName("configId")
    public long configId;
    @SerializedName("name")
    public String name;
    @SerializedName("platform")
    public int platform;
    @SerializedName("state")
    public int state;
    @SerializedName("version")
    public int version;
    @SerializedName("configList")
    public List<NarBarConfig> configList;

    public AppBottomNar() {
    }

    protected AppBottomNar(Parcel in) {
        configId = in.readLong();
        // Uses NarBarConfig.CREATOR to rebuild each entry. A list written as null comes back null,
        // and an empty one comes back empty.
        configList = in.createTypedArrayList(NarBarConfig.CREATOR);
        name = in.readString();
        platform = in.readInt();
        state = in.readInt();
        version = in.readInt();
    }

    public static final Creator<AppBottomNar> CREATOR = new Creator<AppBottomNar>() {
        @Override
        public AppBottomNar createFromParcel(Parcel in) {
            return new AppBottomNar(in);
        }

        @Override
        public AppBottomNar[] newArray(int size) {
            return new AppBottomNar[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(configId);
        // writeTypedList writes the size, then each NarBarConfig through its own writeToParcel.
        dest.writeTypedList(configList);
        dest.writeString(name);
        dest.writeInt(platform);
        dest.writeInt(state);
        dest.writeInt(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any value other than 1, including unknown codes, counts as not Android.
     */
    public boolean isAndroidPlatform() {
        return platform == PLATFORM_ANDROID;
    }
}
