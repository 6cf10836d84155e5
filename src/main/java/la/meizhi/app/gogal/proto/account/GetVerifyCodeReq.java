/*
 * Request for a verification code, keyed by a phone-number account.
 */
package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetVerifyCodeReq extends BaseRequest {
    // account必须为手机号
    @SerializedName("account")
    public String account;
}
