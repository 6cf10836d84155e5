/*
 * Response wrapping a single UserInfo under the userInfo key. The field is null when the key is
 * absent.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetUserInfoRspV3 extends BaseResponse{
    @SerializedName("userInfo")
    public UserInfo userInfo;
}
