/*
 * Request carrying one identity string under the JSON key identity.
 */
package la.meizhi.app.gogal.proto.identity;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class IdentityIsRegisterReq extends BaseRequest {

    @SerializedName("identity")
    public String identity;
}
