/*
 * Holds one shopping cart entry: a buyCount together with the ids scId, attrId, productId,
 * sellerId and userId. Gson maps the entry by its JSON keys. It is parceled as six fields in one
 * fixed order, with buyCount the only int.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShoppingCar implements Parcelable {
    @SerializedName("scId")
    public long scId;
    @SerializedName("buyCount")
    public int buyCount;
    @SerializedName("attrId")
    public long attrId;
    @SerializedName("productId")
    public long productId;
    @SerializedName("sellerId")
    public long sellerId;
    @SerializedName("userId")
    public long userId;

    public ShoppingCar() {
    }

    /**
     * Sets only scId and buyCount. attrId, productId, sellerId and userId stay 0.
     */
    public ShoppingCar(long scId, int buyCount) {
        this.scId = scId;
        this.buyCount = buyCount;
    }

    /**
     * Reads mirror writeToParcel. buyCount is read with readInt between longs, so changing its
     * type on one side only would misalign the four ids after it.
     */
    protected ShoppingCar(Parcel in) {
        scId = in.readLong();
        buyCount = in.readInt();
        attrId = in.readLong();
        productId = in.readLong();
        sellerId = in.readLong();
        userId = in.readLong();
    }

    public static final Creator<ShoppingCar> CREATOR = new Creator<ShoppingCar>() {
        @Override
        public ShoppingCar createFromParcel(Parcel in) {
            return new ShoppingCar(in);
        }

        @Override
        public ShoppingCar[] newArray(int size) {
            return new ShoppingCar[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(scId);
        dest.writeInt(buyCount);
        dest.writeLong(attrId);
        dest.writeLong(productId);
        dest.writeLong(sellerId);
        dest.writeLong(userId);
    }
}
