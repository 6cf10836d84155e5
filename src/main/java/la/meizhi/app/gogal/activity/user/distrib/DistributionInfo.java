/*
 * Carries two counts, an int named hasMore and a list of ProductInfo, and flattens them into an
 * Android Parcel so the object can be passed between components. The Parcel constructor rebuilds
 * the fields by reading them in the same order that writeToParcel writes them.
 */
package la.meizhi.app.gogal.activity.user.distrib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;

public class DistributionInfo implements Parcelable {
    public int total;
    public int num;
    public int hasMore;
    public List<ProductInfo> products;

    public DistributionInfo() {

    }

    /**
     * Reads must match writeToParcel exactly: three ints, then the typed list. Reordering either
     * side shifts every later value into the wrong field.
     */
    protected DistributionInfo(Parcel in) {
        total = in.readInt();
        num = in.readInt();
        hasMore = in.readInt();
        products = in.createTypedArrayList(ProductInfo.CREATOR);
    }

    public static final Creator<DistributionInfo> CREATOR = new DistributionInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(num);
        dest.writeInt(hasMore);
        dest.writeTypedList(products);
    }

    @Override
    public String toString() {
        return "DistributionInfo{" +
                "total=" + total +
                ", num=" + num +
                ", hasMore=" + hasMore +
                ", products=" + products +
                '}';
    }
}
