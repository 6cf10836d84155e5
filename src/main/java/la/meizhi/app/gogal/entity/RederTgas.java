/*
 * Groups tag lists for a profile. Every list holds plain strings except platforms, which holds
 * CommonTag objects. Gson fills each list from its named JSON key. For parceling, the eight lists
 * are written and read back in one fixed order, with the CommonTag list third.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RederTgas implements Parcelable {
    @SerializedName("adeptTags")
    public List<String> adeptTags;
    @SerializedName("languageTags")
    public List<String> languageTags;
    @SerializedName("platforms")
    public List<CommonTag> platforms;
    @SerializedName("productTypeTags")
    public List<String> productTypeTags;
    @SerializedName("skillTags")
    public List<String> skillTags;
    @SerializedName("womanStatureTags")
    public List<String> womanStatureTags;
    @SerializedName("manStatureTags")
    public List<String> manStatureTags;
    @SerializedName("styleTags")
    public List<String> styleTags;

    /**
     * Each string list is rebuilt by reading its length and then its entries. A list that was
     * written as null reads back as null rather than as an empty list. The order here must follow
     * writeToParcel exactly.
     */
    protected RederTgas(Parcel in) {
        adeptTags = in.createStringArrayList();
        languageTags = in.createStringArrayList();
        // CommonTag.CREATOR builds each element, because writeTypedList stores no class names for
        // the reader.
        platforms = in.createTypedArrayList(CommonTag.CREATOR);
        productTypeTags = in.createStringArrayList();
        skillTags = in.createStringArrayList();
        womanStatureTags = in.createStringArrayList();
        manStatureTags = in.createStringArrayList();
        styleTags = in.createStringArrayList();
    }

    public static final Creator<RederTgas> CREATOR = new Creator<RederTgas>() {
        @Override
        public RederTgas createFromParcel(Parcel in) {
            return new RederTgas(in);
        }

        @Override
        public RederTgas[] newArray(int size) {
            return new RederTgas[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, so the reading side gets null back for that
        // field.
        dest.writeStringList(adeptTags);
        dest.writeStringList(languageTags);
        // Each CommonTag writes itself through its own writeToParcel. Only createTypedArrayList
        // with the same CREATOR can read the list back.
        dest.writeTypedList(platforms);
        dest.writeStringList(productTypeTags);
        dest.writeStringList(skillTags);
        dest.writeStringList(womanStatureTags);
        dest.writeStringList(manStatureTags);
        dest.writeStringList(styleTags);
    }
}
