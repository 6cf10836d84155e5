/*
 * Response for one page of VirtualGiftRecordInfo entries with a long balanceBean and the total,
 * num and hasMore counters.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.VirtualGiftRecordInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class RewardRecordRsp extends BaseResponse {

    @SerializedName("balanceBean")
    public long balanceBean;
    @SerializedName("total")
    public int total;
    @SerializedName("num")
    public int num;
    /**
     * As in the other paged responses, hasMore is numeric and defaults to 0 when absent, so it is
     * compared rather than used as a flag.
     */
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("virtualGiftRecordInfoList")
    public List<VirtualGiftRecordInfo> virtualGiftRecordInfoList;

}
