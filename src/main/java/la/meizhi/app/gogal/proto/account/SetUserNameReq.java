/*
 * Request carrying the single new user name to set.
 */
package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class SetUserNameReq extends BaseRequest {

    @SerializedName("userName")
    public String userName; // 用户名
}
