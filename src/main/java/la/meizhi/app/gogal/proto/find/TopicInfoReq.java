package la.meizhi.app.gogal.proto.find;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * location 话题所在地区 比如：首页-TOP
 * pageNum 页数
 * pageSize 页大小
 * version 固定值version3.1
 * 如果 pageNum  pageSize 都为-1，则是 首页
 */
public class TopicInfoReq extends BaseRequest {
    @SerializedName("location")
    public String location;
    /**
     * pageNum and pageSize are boxed, so they can be left null. Setting both to -1 requests the
     * home page.
     */
    @SerializedName("pageNum")
    public Integer pageNum;
    @SerializedName("pageSize")
    public Integer pageSize;
    @SerializedName("version")
    public String version;
}
