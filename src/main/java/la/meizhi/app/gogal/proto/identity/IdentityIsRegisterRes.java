/*
 * Response with an integer isApply flag and a phoneNum string, both read by Gson from keys of the
 * same name.
 */
package la.meizhi.app.gogal.proto.identity;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class IdentityIsRegisterRes extends BaseResponse {

    @SerializedName("isApply")
    public int isApply;
    @SerializedName("phoneNum")
    public String phoneNum;

}
