/*
 * Request naming a user by a boxed Long, which may be left null.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class QueryUserApplyReq  extends BaseRequest{

    @SerializedName("userId")
    public Long userId;

}
