/*
 * Groups a seller's UserInfo with a list of ProductInfo, plus a singleSTM string, an attrId and a
 * buyCount. None of the constructors sets attrId or buyCount, so these stay 0 until assigned.
 * Parceling writes the five fields in a fixed order, and the Parcel constructor reads them back in
 * that order. The getters and setters reach the same public fields that callers can also use
 * directly.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowCarInfo implements Parcelable {

    @SerializedName("sellerInfo")
    public UserInfo sellerInfo;
    @SerializedName("productInfos")
    public List<ProductInfo> productInfos;
    @SerializedName("singleSTM")
    public String singleSTM;
    @SerializedName("attrId")
    public long attrId;
    @SerializedName("buyCount")
    public int buyCount;

    /**
     * Stores the given list reference, not a copy.
     */
    public ShowCarInfo(UserInfo sellerInfo, List<ProductInfo> productInfos) {
        this.sellerInfo = sellerInfo;
        this.productInfos = productInfos;
    }

    public ShowCarInfo() {
    }

    public ShowCarInfo(UserInfo sellerInfo) {
        this.sellerInfo = sellerInfo;
    }

    public ShowCarInfo(List<ProductInfo> productInfos) {
        this.productInfos = productInfos;
    }

    public ShowCarInfo(UserInfo sellerInfo, List<ProductInfo> productInfos, String singleSTM) {
        this.sellerInfo = sellerInfo;
        this.productInfos = productInfos;
        this.singleSTM = singleSTM;
    }

    /**
     * Mirrors writeToParcel: seller, product list, singleSTM, attrId, buyCount.
     */
    protected ShowCarInfo(Parcel in) {
        // The seller is read through UserInfo's class loader, so a null written seller returns
        // null.
        sellerInfo = in.readParcelable(UserInfo.class.getClassLoader());
        // Pairs with writeTypedList and rebuilds each item through ProductInfo.CREATOR. A null
        // list comes back as null.
        productInfos = in.createTypedArrayList(ProductInfo.CREATOR);
        singleSTM = in.readString();
        attrId = in.readLong();
        buyCount = in.readInt();
    }

    public static final Creator<ShowCarInfo> CREATOR = new Creator<ShowCarInfo>() {
        @Override
        public ShowCarInfo createFromParcel(Parcel in) {
            return new ShowCarInfo(in);
        }

        @Override
        public ShowCarInfo[] newArray(int size) {
            return new ShowCarInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sellerInfo, flags);
        dest.writeTypedList(productInfos);
        dest.writeString(singleSTM);
        dest.writeLong(attrId);
        dest.writeInt(buyCount);
    }


    /**
     * The getters and setters act on the same public fields, so direct access and these methods
     * can be mixed freely.
     */
    public List<ProductInfo> getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(List<ProductInfo> productInfos) {
        this.productInfos = productInfos;
    }

    public UserInfo getSellerInfo() {
        return sellerInfo;
    }

    public void setSellerInfo(UserInfo sellerInfo) {
        this.sellerInfo = sellerInfo;
    }

    @Override
    public String toString() {
        // Prints only sellerInfo and productInfos. singleSTM, attrId and buyCount do not appear.
        return "ShowCarInfo{" +
                "sellerInfo=" + sellerInfo +
                ", productInfos=" + productInfos +
                '}';
    }
}
