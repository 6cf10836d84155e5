/*
 * Response carrying one page of queued red packets, with total, num and hasMore counters added to
 * the BaseResponse fields.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetRedPackageQueueRes extends BaseResponse {

    @SerializedName("total")
    public int total;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("num")
    public int num;
    /**
     * Null when the JSON has no such key.
     */
    @SerializedName("redPacketList")
    public List<RedPacket> redPacketList;

}
