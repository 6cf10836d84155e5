/*
 * Request naming one user by a primitive long userId, with no paging fields.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetFollowUserListReq extends BaseRequest{

    @SerializedName("userId")
    public long userId;

}
