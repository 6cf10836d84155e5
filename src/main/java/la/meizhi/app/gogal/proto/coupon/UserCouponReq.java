/*
 * Describes one product line by product id, attribute id and buy count, for Gson to serialize and
 * for Android to pass as a Parcelable. The Parcel constructor and writeToParcel must use the same
 * order, attrId, buyCount, productId, or the values shift into the wrong fields.
 */
package la.meizhi.app.gogal.proto.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserCouponReq implements Parcelable{

    @SerializedName("buyCount")
    public int buyCount;
    @SerializedName("attrId")
    public long attrId;
    @SerializedName("productId")
    public long productId;

    /**
     * Argument order is attrId, buyCount, productId, which differs from the field order above.
     */
    public UserCouponReq(long attrId, int buyCount, long productId) {
        this.attrId = attrId;
        this.buyCount = buyCount;
        this.productId = productId;
    }

    protected UserCouponReq(Parcel in) {
        attrId = in.readLong();
        buyCount = in.readInt();
        productId = in.readLong();
    }

    public static final Creator<UserCouponReq> CREATOR = new Creator<UserCouponReq>() {
        @Override
        public UserCouponReq createFromParcel(Parcel in) {
            return new UserCouponReq(in);
        }

        @Override
        public UserCouponReq[] newArray(int size) {
            return new UserCouponReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(attrId);
        dest.writeInt(buyCount);
        dest.writeLong(productId);
    }

}
