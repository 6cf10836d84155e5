/*
 * Response body for a paged ranking of red packet receive records: paging counters plus one page
 * of records, added to the BaseResponse fields.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.RedPacketGetRecordInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

//getreceiveredpackageranking
public class GetReceiveRedPackageRankingRes extends BaseResponse {

    @SerializedName("total")
    public int total;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("num")
    public int num;
    /**
     * Stays null, not empty, when the JSON omits this key.
     */
    @SerializedName("redPacketGetRecordInfoList")
    public List<RedPacketGetRecordInfo> redPacketGetRecordInfoList;

}
