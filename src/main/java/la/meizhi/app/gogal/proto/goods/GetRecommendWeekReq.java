/*
 * Requests the weekly single-product recommendation; location is meant to be LOCATION_GOODS and
 * version starts as VERSION, the same string CommBannerReq uses.
 */
package la.meizhi.app.gogal.proto.goods;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetRecommendWeekReq extends BaseRequest {
    public static final String LOCATION_GOODS = "RecommendOnSingleWeek";

    public static final String VERSION = "version3.1";

    @SerializedName("location")
    public String location;

    @SerializedName("version")
    public String version = VERSION;
}
