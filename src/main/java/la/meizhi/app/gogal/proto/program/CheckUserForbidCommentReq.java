package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 检查用户是否被禁言请求接口
 */
public class CheckUserForbidCommentReq extends BaseRequest {
    //搜课ID
    @SerializedName("programId")
    public Long programId;
    //用户ID
    @SerializedName("userId")
    public Long userId;
}
