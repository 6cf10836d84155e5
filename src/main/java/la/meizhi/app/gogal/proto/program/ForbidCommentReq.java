/*
 * Request to mute or unmute one user in one program. All three fields are boxed, so any field left
 * unset stays null.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

//禁言发言人
public class ForbidCommentReq extends BaseRequest {
    @SerializedName("userId")
    public Long userId;
    @SerializedName("programId")
    public Long programId;
    @SerializedName("type")
    public Integer type; //1:加入罚单，2：移出罚单
}
