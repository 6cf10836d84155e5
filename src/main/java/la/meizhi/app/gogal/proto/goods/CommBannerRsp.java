/*
 * Holds the banners for the requested location, read from the JSON key bannerlist, spelled all
 * lower case.
 */
package la.meizhi.app.gogal.proto.goods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class CommBannerRsp extends BaseResponse {
    @SerializedName("bannerlist")
    public List<BannerObjInfo> bannerlist;
}
