package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * Checks a verification code sent to a phone number.
 */
public class MatchPhoneCode extends BaseRequest {
    @SerializedName("phoneNum")
    public String phoneNum;

    @SerializedName("code")
    public String code;
}
