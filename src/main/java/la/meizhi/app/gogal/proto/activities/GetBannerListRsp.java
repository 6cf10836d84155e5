/*
 * Response holding the banner list; the JSON key is the all-lowercase bannerlist, so changing that
 * annotation stops Gson from filling the field.
 */
package la.meizhi.app.gogal.proto.activities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetBannerListRsp extends BaseResponse {
    @SerializedName("bannerlist")
    public ArrayList<BannerObjInfo> bannerlist;
}
