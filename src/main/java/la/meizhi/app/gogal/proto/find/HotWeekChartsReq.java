/*
 * Request carrying a single chart type selector; when never assigned, it defaults to 0.
 */
package la.meizhi.app.gogal.proto.find;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * type 类型 0为直播地图，1直播周榜
 */
public class HotWeekChartsReq extends BaseRequest {
    @SerializedName("type")
    public int type; // 0为直播地图，1直播周榜
}
