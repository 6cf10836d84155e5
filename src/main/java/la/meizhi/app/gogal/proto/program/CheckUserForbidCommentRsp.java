package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 检查用户是否被禁言返回接口
 */
public class CheckUserForbidCommentRsp extends BaseResponse {
    //是否禁言
    @SerializedName("isForbid")
    public int isForbid;//1：禁言，2：没有被禁言
}
