/*
 * Response for one page of GiftInfo entries with total, num and hasMore counters, built either by
 * Gson or directly by code.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetAwardGiftListRsp extends BaseResponse {

    @SerializedName("total")
    public int total;
    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("giftInfoList")
    public List<GiftInfo> giftInfoList;

    /**
     * No-argument constructor Gson can use when parsing; every field keeps its default until JSON
     * values are assigned.
     */
    public GetAwardGiftListRsp() {

    }
    /**
     * Builds a response in one step from the counters and list; the list is stored by reference,
     * so later changes to it show here.
     */
    public GetAwardGiftListRsp(int total, int num, int hasMore, List<GiftInfo> giftInfoList) {
        this.total = total;
        this.num = num;
        this.hasMore = hasMore;
        this.giftInfoList = giftInfoList;
    }

}
