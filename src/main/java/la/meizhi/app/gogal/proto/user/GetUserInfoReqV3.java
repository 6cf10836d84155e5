/*
 * Request for one user's details, chosen by targetUserId, a primitive long defaulting to 0.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetUserInfoReqV3 extends BaseRequest {
    @SerializedName("targetUserId")
    public long targetUserId;
}
