/*
 * Request carrying the current phone number and its code under the oldPhoneNum and oldCode keys.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class BindingVerifyReq extends BaseRequest {

    @SerializedName("oldCode")
    public String oldCode;
    @SerializedName("oldPhoneNum")
    public String oldPhoneNum;
}
