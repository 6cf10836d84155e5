/*
 * Response for the gift list that Gson fills from JSON and that can also travel in an Android
 * Parcel, carrying tradeNum and a list of VirtualGift entries; the protected constructor reads
 * exactly what writeToParcel writes, and CREATOR is how Parcel calls that constructor.
 */
package la.meizhi.app.gogal.proto.award;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.VirtualGift;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetGiftListRsp extends BaseResponse implements Parcelable{

    @SerializedName("tradeNum")
    public int tradeNum;
    @SerializedName("virtualGiftList")
    public List<VirtualGift> virtualGiftList;


    /**
     * Reads fields in the same order writeToParcel wrote them, the int first and then the typed
     * list; changing the order on either side breaks decoding.
     */
    protected GetGiftListRsp(Parcel in) {
        tradeNum = in.readInt();
        virtualGiftList = in.createTypedArrayList(VirtualGift.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tradeNum);
        dest.writeTypedList(virtualGiftList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR lets Parcel rebuild instances through the protected constructor; newArray supplies
     * an empty array of the requested size.
     */
    public static final Creator<GetGiftListRsp> CREATOR = new Creator<GetGiftListRsp>() {
        @Override
        public GetGiftListRsp createFromParcel(Parcel in) {
            return new GetGiftListRsp(in);
        }

        @Override
        public GetGiftListRsp[] newArray(int size) {
            return new GetGiftListRsp[size];
        }
    };
}
