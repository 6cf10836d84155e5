/*
 * Groups one seller's share of an order: seller id, coupon id, postage, remark and a list of
 * OrderProductInfo entries, mapped by Gson and passed as a Parcelable. writeToParcel writes a 1 or
 * 0 flag before the list so the Parcel constructor knows whether a list follows.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderSellersInfo  implements Parcelable {

    @SerializedName("sellerId")
    public Long sellerId;
    @SerializedName("userCouponId")
    public String userCouponId;
    @SerializedName("postage")
    public Double postage;
    @SerializedName("buyerRemark")
    public String buyerRemark;

    /**
     * The list starts empty. A null can still be set through the setter or by a JSON null, and
     * writeToParcel handles that case with its flag.
     */
    @SerializedName("productIdList")
    public ArrayList<OrderProductInfo> productIdList = new ArrayList<>();

    public OrderSellersInfo() {
    }

    protected OrderSellersInfo(Parcel in) {
        // sellerId and postage are read as primitives and autoboxed, so they always come back
        // non-null.
        sellerId = in.readLong();
        userCouponId = in.readString();
        postage = in.readDouble();
        buyerRemark = in.readString();
        // A flag of 1 means a non-null list was written. On 0 the field keeps the empty list from
        // its initializer, so a null list written out comes back empty. readList loads the
        // OrderProductInfo elements with this class's loader.
        if (in.readInt() == 1) {
            productIdList = new ArrayList<OrderProductInfo>();
            in.readList(productIdList, getClass().getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong and writeDouble unbox sellerId and postage, so both must be non-null here or a
        // NullPointerException is thrown.
        dest.writeLong(sellerId);
        dest.writeString(userCouponId);
        dest.writeDouble(postage);
        dest.writeString(buyerRemark);
        if (productIdList != null) {
            dest.writeInt(1);
            dest.writeList(productIdList);
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getSellerId() {
        return sellerId;
    }

    public void setSellerId(Long sellerId) {
        this.sellerId = sellerId;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }

    public Double getPostage() {
        return postage;
    }

    public void setPostage(Double postage) {
        this.postage = postage;
    }

    public ArrayList<OrderProductInfo> getProductIdList() {
        return productIdList;
    }

    public void setProductIdList(ArrayList<OrderProductInfo> productIdList) {
        this.productIdList = productIdList;
    }



    public static final Creator<OrderSellersInfo> CREATOR = new Creator<OrderSellersInfo>() {
        public OrderSellersInfo createFromParcel(Parcel in) {
            return new OrderSellersInfo(in);
        }

        public OrderSellersInfo[] newArray(int size) {
            return new OrderSellersInfo[size];
        }
    };

}
