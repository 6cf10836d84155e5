/*
 * Response with one page of red packets for the ranking, held under the JSON key redPacketInfoList
 * rather than the redPacketList key of the queue response.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.proto.BaseResponse;

// getredpackageranking
public class GetRedPackageRankingRes extends BaseResponse {

    @SerializedName("total")
    public int total;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("num")
    public int num;
    @SerializedName("redPacketInfoList")
    public List<RedPacket> redPacketInfoList;

}
