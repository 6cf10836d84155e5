/*
 * Holds a product id, a quantity and an attribute id, and moves them through a Parcel in that
 * order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderCouponInfo implements Parcelable {

    @SerializedName("productId")
    public long productId;

    /**
     * When the JSON has no productNum, Gson keeps this 1 because the class has a no-arg
     * constructor; the Parcel constructor replaces it with the written value.
     */
    @SerializedName("productNum")
    public int productNum = 1;

    @SerializedName("attrId")
    public long attrId;

    public OrderCouponInfo() {
    }

    protected OrderCouponInfo(Parcel in) {
        productId = in.readLong();
        productNum = in.readInt();
        attrId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeInt(productNum);
        dest.writeLong(this.attrId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderCouponInfo> CREATOR = new Creator<OrderCouponInfo>() {
        @Override
        public OrderCouponInfo createFromParcel(Parcel in) {
            return new OrderCouponInfo(in);
        }

        @Override
        public OrderCouponInfo[] newArray(int size) {
            return new OrderCouponInfo[size];
        }
    };

    /**
     * Boxes the primitive field into a new Long value on each call.
     */
    public Long getProductId() {
        return productId;
    }

    public int getProductNum() {
        return productNum;
    }

    /**
     * Unboxes the argument into the long field, so passing null throws a NullPointerException.
     */
    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }



}
