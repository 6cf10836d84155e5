/*
 * Request naming a target user by id, with an int type that the caller sets for the kind of
 * change.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ChangeFollowUserReq extends BaseRequest{

    @SerializedName("targetUserId")
    public long targetUserId;
    @SerializedName("type")
    public int type;
}
