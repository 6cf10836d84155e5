/*
 * Request carrying a new phone number and its code, both as strings so that leading zeros are
 * kept.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class BindingChangeReq extends BaseRequest{

    @SerializedName("newCode")
    public String newCode;
    @SerializedName("newPhoneNum")
    public String newPhoneNum;

}
