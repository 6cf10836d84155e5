/*
 * Request body carrying a single red packet id, sent under the JSON key redId.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetRedPacketListReq extends BaseRequest {
    /**
     * redId : 739
     */
    @SerializedName("redId")
    public long redId;
}
