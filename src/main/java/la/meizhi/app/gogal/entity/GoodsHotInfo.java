/*
 * Carries a picture string, a URL and a list of ProductInfo parsed by Gson, and moves them through
 * a Parcel. A null product list comes back as null after the round trip, because a marker int
 * tells the reader whether list data follows.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GoodsHotInfo implements Parcelable {

    @SerializedName("pictures")
    public String pictures;
    @SerializedName("url")
    public String url;
    @SerializedName("productlist")
    public List<ProductInfo> productlist;

    public GoodsHotInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pictures);
        dest.writeString(this.url);
        if (this.productlist != null) {
            // Marker 1 means list data follows; marker 0 means the list was null and nothing more
            // is written for it.
            dest.writeInt(1);
            dest.writeList(this.productlist);
        } else {
            dest.writeInt(0);
        }
    }

    public GoodsHotInfo(Parcel in) {
        this.pictures = in.readString();
        this.url = in.readString();
        // Any marker other than 1 leaves productlist null; otherwise the list is filled using
        // ProductInfo's class loader so its elements can be rebuilt.
        if (in.readInt() == 1) {
            this.productlist = new ArrayList<ProductInfo>();
            in.readList(this.productlist, ProductInfo.class.getClassLoader());
        }
    }

    public static final Creator<GoodsHotInfo> CREATOR = new Creator<GoodsHotInfo>() {
        @Override
        public GoodsHotInfo createFromParcel(Parcel source) {
            return new GoodsHotInfo(source);
        }

        @Override
        public GoodsHotInfo[] newArray(int size) {
            return new GoodsHotInfo[size];
        }
    };
}
