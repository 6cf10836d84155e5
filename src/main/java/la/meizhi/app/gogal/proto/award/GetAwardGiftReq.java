/*
 * Request naming a single gift by its giftId, sent under the JSON key giftId.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetAwardGiftReq extends BaseRequest {

    @SerializedName("giftId")
    public long giftId;

    /**
     * Leaves giftId at 0; the other constructor sets it in one step.
     */
    public GetAwardGiftReq() {

    }

    public GetAwardGiftReq(long giftId) {
        this.giftId = giftId;
    }
}
