/*
 * Request carrying a phone number with its code and a password. All three are strings and are null
 * when missing from the JSON.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class BindingPhoneReq extends BaseRequest{

    @SerializedName("code")
    public String code;

    @SerializedName("phoneNum")
    public String phoneNum;

    @SerializedName("password")
    public String password;
}
