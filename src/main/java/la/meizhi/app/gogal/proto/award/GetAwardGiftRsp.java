/*
 * Response carrying one GiftInfo, read by Gson from the giftInfo key.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetAwardGiftRsp extends BaseResponse {

    @SerializedName("giftInfo")
    public GiftInfo giftInfo;

    /**
     * The only constructor takes the GiftInfo; without a no-argument constructor, Gson creates
     * instances its own way when parsing.
     */
    public GetAwardGiftRsp(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }
}
