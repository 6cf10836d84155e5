/*
 * Login request carrying either account credentials or a nested token, plus a signature value
 * computed when the object is created.
 */
package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.proto.AccessGoGalToken;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.utils.SignInfoUtils;

public class LoginReq extends BaseRequest {
    // account必须为手机号
    @SerializedName("account")
    public String account;

    @SerializedName("password")
    public String password;

    // 0/1/2
    @SerializedName("accountType")
    public int accountType;

    /**
     * Nested token object, serialized as a JSON object with token and expireTime keys.
     */
    @SerializedName("token")
    public AccessGoGalToken token;

    /**
     * Assigned by a field initializer. Every new LoginReq, including one built by Gson through the
     * implicit default constructor, calls SignInfoUtils.getSignMd5Md5 with AppImp.getApp().
     */
    @SerializedName("sExt")
    public String sExt = SignInfoUtils.getSignMd5Md5(AppImp.getApp()); // 构造时候就赋值

    @SerializedName("wxUnionID")
    public String wxUnionID;

    @Override
    public String toString() {
        return "LoginReq{" +
                "account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", accountType=" + accountType +
                ", token=" + token +
                ", sExt='" + sExt + '\'' +
                ", wxUnionID='" + wxUnionID + '\'' +
                '}';
    }
}
