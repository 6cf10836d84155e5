package la.meizhi.app.gogal.proto.redcard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.Platform;
import la.meizhi.app.gogal.proto.BaseRequest;

public class SubmitRederReq extends BaseRequest {
    @SerializedName("showPics")
    public List<String> showPics;//秀场图
    /**
     * Left unset, sex goes out as 0, the first value listed in the comment below.
     */
    @SerializedName("sex")
    public int sex;//性别 0：保密 1：男 2：女
    /**
     * weight, hight and shoeSize are primitives, so unset values are sent as 0, not omitted.
     */
    @SerializedName("weight")
    public int weight;//体重kg
    /**
     * The JSON key is spelled "hight"; keep that key if the field is renamed.
     */
    @SerializedName("hight")
    public int hight;//身高cm
    @SerializedName("bwh")
    public String bwh;//三围 例：88-88-88
    @SerializedName("area")
    public String area;//国家
    @SerializedName("shoeSize")
    public int shoeSize;//鞋码
    @SerializedName("headPic")
    public String headPic;//头像
    @SerializedName("languageTags")
    public List<String> languageTags;//语言标签(普通话	粤语	英文)
    @SerializedName("skillTags")
    public List<String> skillTags;//技能标签(直播	穿搭	带货	电商操作	美食	化妆	唱歌)
    @SerializedName("statureTags")
    public List<String> statureTags;//体型标签(高	瘦	矮	胖)
    @SerializedName("styleTags")
    public List<String> styleTags;//风格类型标签(清纯	时尚	甜美	性感)
    @SerializedName("productTypeTags")
    public List<String> productTypeTags;//进行过展示的商品类型(服饰	美妆	电器	鞋包)
    @SerializedName("adeptTags")
    public List<String> adeptTags;//擅长类型(视频拍摄	视频剪辑	活动主持	主播)
    /**
     * A null list here or in any tag field is omitted under default Gson, while an empty one is
     * sent as [].
     */
    @SerializedName("platforms")
    public List<Platform> platforms;//社交平台
    @SerializedName("showViews")
    public List<String> showViews;// 秀场截图

}
