/*
 * Response carrying three int counters: playNum, memberNum and praiseNum.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class SendHeartBeatRsp extends BaseResponse {

    /**
     * As primitives, these read as 0 when a key is absent from the JSON.
     */
    @SerializedName("playNum")
    public int playNum;
    @SerializedName("memberNum")
    public int memberNum;
    @SerializedName("praiseNum")
    public int praiseNum;
}
