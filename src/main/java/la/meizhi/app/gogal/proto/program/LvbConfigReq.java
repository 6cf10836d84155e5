/*
 * Request with the phone type and network type, both sent as strings under their own JSON keys.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class LvbConfigReq extends BaseRequest {

    @SerializedName("phoneType")
    public String phoneType = "android";

    @SerializedName("networkType")
    public String networkType;
}
