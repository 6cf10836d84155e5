package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

// 搜索
public class OnlySearchReq extends BaseRequest {
    /* title 搜索内容
    *type  0：全网 1 直播间 2 商品 3用户
    pageNum
    pageSize
    */
    @SerializedName("title")
    public String title;
    /**
     * type : 1
     * pageNum : 0
     * pageSize : 10
     */
    @SerializedName("type")
    public int type;
    /**
     * The sample starts at page 0 though other search samples start at 1; pageSize is 10 in both.
     */
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
