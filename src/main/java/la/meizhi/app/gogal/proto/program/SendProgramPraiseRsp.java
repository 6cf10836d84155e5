/*
 * Response whose only added field is the int praiseNum.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class SendProgramPraiseRsp extends BaseResponse {

    @SerializedName("praiseNum")
    public int praiseNum;

}
