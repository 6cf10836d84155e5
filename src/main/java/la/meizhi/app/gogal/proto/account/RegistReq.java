/*
 * Registration request with a phone-number account, user name, verification code, account type,
 * password and avatar, each written by Gson under its key.
 */
package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class RegistReq extends BaseRequest {
    // account必须为手机号
    @SerializedName("account")
    public String account;

    @SerializedName("userName")
    public String userName;

    @SerializedName("verifyCode")
    public String verifyCode; // 验证码

    // accountType：0-手机号  1-微信 2-qq
    @SerializedName("accountType")
    public int accountType;

    @SerializedName("password")
    public String password;

    // 头像
    @SerializedName("headPic")
    public String headPic;
}
