/*
 * Login result with an access token and secret, the user's profile including the user id, and a
 * signature string.
 */
package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class LoginRsp extends BaseResponse {

    @SerializedName("userToken")
    public String userToken; // 访问token

    @SerializedName("userSecret")
    public String userSecret; // 访问secret

    @SerializedName("user")
    public UserInfo user; // 用户信息 包含userId

    @SerializedName("tlsSig")
    public String tlsSig; // 腾讯token
}
