/*
 * Holds an order being confirmed before purchase: delivery contact, payment mode, the OrderDetail
 * items and their total count and price, filled from JSON by Gson through the SerializedName keys.
 * It moves between Android components as a Parcelable, so writeToParcel and the Parcel constructor
 * must handle the same eight fields in the same order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfirmOrder implements Parcelable{
    @SerializedName("consignee")
    public String consignee;//收货人
    @SerializedName("address")
    public String address;//收货地址
    @SerializedName("contactPhone")
    public String contactPhone;//收货人电话
    @SerializedName("postcode")
    public String postcode;//邮政编码
    @SerializedName("payMode")
    public String payMode;//付款方式
    @SerializedName("orderDetail")
    public List<OrderDetail> orderDetail;//购买商品集合
    @SerializedName("totalProductNum")
    public int totalProductNum;//商品总数量
    @SerializedName("totalPrice")
    public double totalPrice;//商品总价格

    public ConfirmOrder(){}

    protected ConfirmOrder(Parcel in) {
        consignee = in.readString();
        address = in.readString();
        contactPhone = in.readString();
        postcode = in.readString();
        payMode = in.readString();
        // Pairs with writeTypedList, which writes elements without class names, so
        // OrderDetail.CREATOR rebuilds them. A list written as null comes back null, and an empty
        // list comes back as an empty ArrayList.
        orderDetail = in.createTypedArrayList(OrderDetail.CREATOR);
        totalProductNum = in.readInt();
        totalPrice = in.readDouble();
    }


    public static final Creator<ConfirmOrder> CREATOR = new Creator<ConfirmOrder>() {
        @Override
        public ConfirmOrder createFromParcel(Parcel in) {
            return new ConfirmOrder(in);
        }

        @Override
        public ConfirmOrder[] newArray(int size) {
            return new ConfirmOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(consignee);
        parcel.writeString(address);
        parcel.writeString(contactPhone);
        parcel.writeString(postcode);
        parcel.writeString(payMode);
        parcel.writeTypedList(orderDetail);
        parcel.writeInt(totalProductNum);
        parcel.writeDouble(totalPrice);
    }
}
