/*
 * Request naming the user whose profile is fetched.
 */
package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetUserInfoReq extends BaseRequest {

    /**
     * This is a boxed Long, so null is allowed, and Gson omits null fields by default.
     */
    @SerializedName("userId")
    public Long userId;

    @SerializedName("targetUserId")
    public long targetUserId;   //目标userId
}
