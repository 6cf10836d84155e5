/*
 * Search request from the app: title text, a type code, paging, and an int programTags that
 * selects how the title is read.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

// 搜索
public class SearchTitleByAppReq extends BaseRequest {
    /* title 搜索内容
    pageNum : 1
    pageSize : 10
    */
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public int type;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
    /**
     * 1 搜索关键字，2 频道号
     */
    @SerializedName("programTags")
    public int programTags;
}
