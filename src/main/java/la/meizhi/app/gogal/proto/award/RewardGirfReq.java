/*
 * Request naming an anchorId, programId and giftId plus a giftNum count; all four are primitives,
 * so any left unset go out as 0.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class RewardGirfReq extends BaseRequest {
    @SerializedName("anchorId")
    public long anchorId;
    @SerializedName("programId")
    public long programId;
    @SerializedName("giftId")
    public long giftId;
    @SerializedName("giftNum")
    public int giftNum;
}
