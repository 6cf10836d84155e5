/*
 * Password reset request carrying the phone number, the verification code received and the new
 * password.
 */
package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class FindPwdReq extends BaseRequest {
    // phoneNum必须为手机号格式
    @SerializedName("phoneNum")
    public String phoneNum;

    @SerializedName("verifyCode")
    public String verifyCode; // 验证码

    // 新密码
    @SerializedName("password")
    public String password;
}
