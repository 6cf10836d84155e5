/*
 * Response listing HeraldInfo notices with num, total and hasMore counters, mapped by Gson like
 * the order list responses.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 获取直播中的提醒信息
 */
public class OrderLiveNotifyRsp extends BaseResponse {

    /**
     * Holds the notices themselves; stays null when the key is absent from the JSON.
     */
    @SerializedName("list")
    public List<HeraldInfo> list;
    //可能有多通知，显示多少条
    @SerializedName("num")
    public int num;
    //总共有多少通知
    @SerializedName("total")
    public int total;
    //有没有更多通知
    @SerializedName("hasMore")
    public int hasMore;

}
