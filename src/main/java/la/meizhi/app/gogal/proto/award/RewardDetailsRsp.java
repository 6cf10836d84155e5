/*
 * Response carrying one VirtualGiftRecordInfo read from the virtualGiftRecordInfo key; it is null
 * when that key is absent.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.VirtualGiftRecordInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class RewardDetailsRsp extends BaseResponse {

    @SerializedName("virtualGiftRecordInfo")
    public VirtualGiftRecordInfo virtualGiftRecordInfo;
}
