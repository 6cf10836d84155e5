/*
 * Describes an order for one seller: seller data, a coupon id, a buyer remark, totals, VIP values,
 * postage and a list of ProductIdList entries parsed by Gson. writeToParcel and the Parcel
 * constructor move the fields in an order that differs from declaration order, with productIdList
 * and postage directly after userCouponId, and the two methods must stay in step.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetail implements Parcelable {

    @SerializedName("sellerId")
    public long sellerId;
    @SerializedName("userCouponId")
    public String userCouponId;
    @SerializedName("buyerRemark")
    public String buyerRemark;
    @SerializedName("sellerName")
    public String sellerName;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("sumProductNum")
    public int sumProductNum;
    @SerializedName("sumPrice")
    public double sumPrice;
    @SerializedName("vip")
    public int vip;
    @SerializedName("vipFrom")
    public int vipFrom;
    @SerializedName("productIdList")
    public List<ProductIdList> productIdList;
    @SerializedName("postage")
    public double postage;


    public OrderDetail() {
    }

    protected OrderDetail(Parcel in) {
        sellerId = in.readLong();
        userCouponId = in.readString();
        // A null productIdList written as a typed list is read back as null; otherwise each
        // element is built by ProductIdList.CREATOR.
        productIdList = in.createTypedArrayList(ProductIdList.CREATOR);
        // postage sits here in the stream, not after sumPrice, because writeToParcel places it
        // straight after the list.
        postage = in.readDouble();
        buyerRemark = in.readString();
        sellerName = in.readString();
        headPic = in.readString();
        sumProductNum = in.readInt();
        sumPrice = in.readDouble();
        vip = in.readInt();
        vipFrom = in.readInt();
    }

    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel in) {
            return new OrderDetail(in);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(sellerId);
        parcel.writeString(userCouponId);
        // A typed list holds no class names, so the reader must use the matching CREATOR at the
        // same position in the stream.
        parcel.writeTypedList(productIdList);
        parcel.writeDouble(postage);
        parcel.writeString(buyerRemark);
        parcel.writeString(sellerName);
        parcel.writeString(headPic);
        parcel.writeInt(sumProductNum);
        parcel.writeDouble(sumPrice);
        parcel.writeInt(vip);
        parcel.writeInt(vipFrom);
    }

    @Override
    public String toString() {
        // productIdList is appended through the list's own toString, which prints each
        // ProductIdList entry in turn.
        return "OrderDetail{" +
                "sellerId=" + sellerId +
                ", userCouponId='" + userCouponId + '\'' +
                ", productIdList=" + productIdList +
                ", postage=" + postage +
                ", buyerRemark='" + buyerRemark + '\'' +
                ", sellerName='" + sellerName + '\''+
                ", headPic='" + headPic + '\'' +
                ", sumProductNum=" + sumProductNum +
                ", sumPrice=" + sumPrice +
                ", vip=" + vip +
                ", vipFrom=" + vipFrom +
                '}';
    }
}
