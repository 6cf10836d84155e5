/*
 * Paged user search request; title starts as an empty string, so when it is left unset it is sent
 * as "" instead of being left out.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

// 搜索
public class GetSearchStarReq extends BaseRequest {
    /**
     * title :
     * pageNum : 1
     * pageSize : 10
     */
    @SerializedName("title")
    public String title = "";
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
