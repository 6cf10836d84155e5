/*
 * Response holding the red packet now being dispensed and a list of queued red packets, both
 * parsed from JSON into the BaseResponse subclass.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.proto.BaseResponse;

//红包列表
public class RedPacketQueueRsp extends BaseResponse {


    @SerializedName("dispenseRedPacket")
    public RedPacket dispenseRedPacket;
    @SerializedName("redPacketQueue")
    public List<RedPacket> redPacketQueue;

    /**
     * Prints both parts; a null queue prints as null rather than as an empty list.
     */
    @Override
    public String toString() {
        return "RedPacketQueueRsp{" +
                "dispenseRedPacket=" + dispenseRedPacket +
                ", redPacketQueue=" + redPacketQueue +
                '}';
    }
}
