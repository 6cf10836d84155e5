/*
 * Returns a program's member count and praise count as plain ints.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class GetMemberPraRsp extends BaseResponse {
    @SerializedName("memberNum")
    public int memberNum;
    @SerializedName("praiseNum")
    public int praiseNum;
}
