/*
 * Live room figures returned on entry: a long duraton plus play, member and praise counts, each 0
 * if absent.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class EnterLiveProgramRsp extends BaseResponse {
    @SerializedName("duraton")
    public long duraton;
    @SerializedName("playNum")
    public int playNum;
    @SerializedName("memberNum")
    public int memberNum;
    @SerializedName("praiseNum")
    public int praiseNum;
}
