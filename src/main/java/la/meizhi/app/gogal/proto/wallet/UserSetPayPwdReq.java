/*
 * Request that sets or changes the payment password, carrying the old value, the new value and a
 * disposeType, all serialized by Gson.
 */
package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 设置用户的支付密码
 */
public class UserSetPayPwdReq extends BaseRequest{
    /**
     * oldUserPayPwd : 1234
     * newUserPayPwd : 5678
     * disposeType : 0
     */

    @SerializedName("oldUserPayPwd")
    public String oldUserPayPwd;
    @SerializedName("newUserPayPwd")
    public String newUserPayPwd;
    @SerializedName("disposeType")
    public int disposeType = 0;

    /**
     * Leaves both passwords null and disposeType at 0.
     */
    public UserSetPayPwdReq() {
    }

    /**
     * Copies all three values exactly as given; no value is checked here.
     */
    public UserSetPayPwdReq(String oldUserPayPwd, String newUserPayPwd, int disposeType) {
        this.oldUserPayPwd = oldUserPayPwd;
        this.newUserPayPwd = newUserPayPwd;
        this.disposeType = disposeType;
    }
}
