/*
 * Response carrying one newly added red packet under the JSON key addNewRedPacket; it is null when
 * the key is absent.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.proto.BaseResponse;

public class RedPacketNewRsp extends BaseResponse {

    @SerializedName("addNewRedPacket")
    public RedPacket addNewRedPacket;


}
