/*
 * Product payload that Gson reads from the JSON keys named by @SerializedName and that Android
 * passes between components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the four fields in the same order: long, String, int, String. CREATOR rebuilds each object
 * through that constructor.
 */
package la.meizhi.app.im.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用于商品上架、下架相关的类
 * type : 4
 */

public class ProductObj implements Parcelable {
    @SerializedName("productId")
    public long productId;
    @SerializedName("productUrl")
    public String productUrl;
    @SerializedName("productNum")
    public int productNum;
    @SerializedName("productTitle")
    public String productTitle;

    public ProductObj(long productId, String productUrl, int productNum, String productTitle) {
        this.productId = productId;
        this.productUrl = productUrl;
        this.productNum = productNum;
        this.productTitle = productTitle;
    }

    public ProductObj() {
    }

    /**
     * Only productId is set; productUrl and productTitle stay null and productNum stays 0.
     */
    public ProductObj(long productId) {
        this.productId = productId;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go in the same position in
     * both, or every later field reads the wrong bytes.
     */
    protected ProductObj(Parcel in) {
        productId = in.readLong();
        productUrl = in.readString();
        productNum = in.readInt();
        productTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeString(productUrl);
        dest.writeInt(productNum);
        dest.writeString(productTitle);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<ProductObj> CREATOR = new Creator<ProductObj>() {
        @Override
        public ProductObj createFromParcel(Parcel in) {
            return new ProductObj(in);
        }

        @Override
        public ProductObj[] newArray(int size) {
            return new ProductObj[size];
        }
    };

    @Override
    public String toString() {
        return "ProductObj{" + "productId=" + productId + ", productUrl='" + productUrl + '\'' + ", productNum="
                + productNum + ", productTitle='" + productTitle + '\'' + '}';
    }
}
