/*
 * Request body with a single string sn, sent under the JSON key sn.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetRedPacketReq extends BaseRequest {

    @SerializedName("sn")
    public String sn;
}
