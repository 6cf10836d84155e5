/*
 * Response holding a single integer role code read from JSON.
 */
package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class CheckRoleRsp extends BaseResponse {
    @SerializedName("role")
    public int role;
}
