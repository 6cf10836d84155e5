/*
 * Request about one target user, identified by targetUserId, which defaults to 0 when absent.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CheckFollowReq extends BaseRequest{

    @SerializedName("targetUserId")
    public long targetUserId;

}
