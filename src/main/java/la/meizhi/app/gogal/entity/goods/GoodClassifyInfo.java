/*
 * Goods category read from JSON by Gson and passed as a Parcelable. All four fields are strings,
 * written and read in the same order. The only constructor is the protected Parcel one, so code
 * outside this package and its subclasses cannot call new on it. The getters give read access
 * while the fields stay public.
 */
package la.meizhi.app.gogal.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodClassifyInfo implements Parcelable {

    public static final Creator<GoodClassifyInfo> CREATOR = new Creator<GoodClassifyInfo>() {
        @Override
        public GoodClassifyInfo createFromParcel(Parcel in) {
            return new GoodClassifyInfo(in);
        }

        @Override
        public GoodClassifyInfo[] newArray(int size) {
            return new GoodClassifyInfo[size];
        }
    };

    @SerializedName("classifyName")
    public String classifyName;
    @SerializedName("gcId")
    public String gcId;
    @SerializedName("icon")
    public String icon;
    /**
     * sort is a string, so comparing it directly orders it as text, e.g. "10" sorts before "9".
     */
    @SerializedName("sort")
    public String sort;

    protected GoodClassifyInfo(Parcel in) {
        classifyName = in.readString();
        gcId = in.readString();
        icon = in.readString();
        sort = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classifyName);
        dest.writeString(gcId);
        dest.writeString(icon);
        dest.writeString(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public String getGcId() {
        return gcId;
    }

    public String getIcon() {
        return icon;
    }

    public String getSort() {
        return sort;
    }
}
