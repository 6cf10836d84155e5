/*
 * Request carrying a phone number and its code: the same two keys as the phone binding request,
 * without a password.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class BindingReliveReq extends BaseRequest {

    @SerializedName("code")
    public String code;
    @SerializedName("phoneNum")
    public String phoneNum;
}
