/*
 * One follow-list entry from JSON: type is TYPE_LIVE (1) or TYPE_PRODUCT (2), and object keeps the
 * raw JSON.
 */
package la.meizhi.app.gogal.entity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 关注列表中，item对象
 */
public class FollowListInfo {
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_PRODUCT = 2;
    @SerializedName("type")//1:直播,2:单个商品
    public int type;
    @SerializedName("object")
    public JsonObject object;


}
