/*
 * One tab of the bottom navigation bar: default and clicked images, label text, the label's two
 * colors and a flag saying whether the label is shown. Gson fills it from JSON, and AppBottomNar
 * parcels a list of these through CREATOR. writeToParcel and the Parcel constructor must therefore
 * keep the same six-field order.
 */
package la.meizhi.app.gogal.entity.nar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NarBarConfig implements Parcelable {


    /**
     * Values for showText; isShowText compares only against TEXT_SHOW.
     */
    public static final int TEXT_BLANK = 0;
    public static final int TEXT_SHOW = 1;

    /**
     * clickedImg : clickedImg
     * defaultImg : defaultImg
     * showText : 1
     * text : text
     * textClickedColor : #E1F5E3
     * textDefaultColor : #E1F5E3
     */

    @SerializedName("clickedImg")
    public String clickedImg;
    @SerializedName("defaultImg")
    public String defaultImg;
    @SerializedName("showText")
    public int showText;
    @SerializedName("text")
    public String text;
    /**
     * Colors are kept as strings in the form shown above, such as #E1F5E3; nothing in this class
     * parses them.
     */
    @SerializedName("textClickedColor")
    public String textClickedColor;
    @SerializedName("textDefaultColor")
    public String textDefaultColor;

    /**
     * The only constructor is protected, so code outside this package and its subclasses gets
     * instances from Gson or a Parcel.
     */
    protected NarBarConfig(Parcel in) {
        clickedImg = in.readString();
        defaultImg = in.readString();
        showText = in.readInt();
        text = in.readString();
        textClickedColor = in.readString();
        textDefaultColor = in.readString();
    }

    public static final Creator<NarBarConfig> CREATOR = new Creator<NarBarConfig>() {
        @Override
        public NarBarConfig createFromParcel(Parcel in) {
            return new NarBarConfig(in);
        }

        @Override
        public NarBarConfig[] newArray(int size) {
            return new NarBarConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clickedImg);
        dest.writeString(defaultImg);
        dest.writeInt(showText);
        dest.writeString(text);
        dest.writeString(textClickedColor);
        dest.writeString(textDefaultColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns true only when showText is 1; 0, and any other value such as 2, hide the text.
     */
    public boolean isShowText() {
        return showText == TEXT_SHOW;
    }
}
