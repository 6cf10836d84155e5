/*
 * Carries a product id, buy count, program id and attribute id, filled by Gson from the annotated
 * keys and passed between components as a Parcelable whose constructor and writeToParcel mirror
 * each other.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderProductInfo  implements Parcelable {

    @SerializedName("productId")
    public Long productId;
    @SerializedName("buyCount")
    public Integer buyCount;
    @SerializedName("programId")
    public Long programId;
    /**
     * productAttrId is a primitive long, so it is 0 when missing from the JSON. Unlike the three
     * boxed fields, it has no getter or setter here.
     */
    @SerializedName("productAttrId")
    public long productAttrId;

    public OrderProductInfo() {
    }

    /**
     * productId, buyCount and programId cross a Parcel as nullable values, followed by
     * productAttrId. This read must stay paired with the writes below.
     */
    protected OrderProductInfo(Parcel in) {
        productId = (Long) in.readValue(Long.class.getClassLoader());
        buyCount = (Integer) in.readValue(Integer.class.getClassLoader());
        programId = (Long) in.readValue(Long.class.getClassLoader());
        productAttrId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(productId);
        dest.writeValue(buyCount);
        dest.writeValue(programId);
        dest.writeLong(productAttrId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(Integer buyCount) {
        this.buyCount = buyCount;
    }

    public Long getProgramId() {
        return programId;
    }

    public void setProgramId(Long programId) {
        this.programId = programId;
    }

    public static final Creator<OrderProductInfo> CREATOR = new Creator<OrderProductInfo>() {
        @Override
        public OrderProductInfo createFromParcel(Parcel in) {
            return new OrderProductInfo(in);
        }

        @Override
        public OrderProductInfo[] newArray(int size) {
            return new OrderProductInfo[size];
        }
    };
}
