/*
 * Request carrying one payment password, sent under the "userPayPwd" key, for the server to
 * verify.
 */
package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 验证用户的支付密码
 */
public class VerifyUserPayPwdReq extends BaseRequest {
    /**
     * userPayPwd : 3f295
     */

    @SerializedName("userPayPwd")
    public String userPayPwd;

    public VerifyUserPayPwdReq(String userPayPwd) {
        this.userPayPwd = userPayPwd;
    }

    /**
     * Leaves userPayPwd null until it is assigned.
     */
    public VerifyUserPayPwdReq() {
    }

}
