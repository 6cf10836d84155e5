/*
 * Paged program search by tag, where programTags travels as a string even though the sample value
 * is numeric.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

// 搜索节目
public class SearchProgramTagReq extends BaseRequest {

    /**
     * programTags : 1
     * pageNum : 0
     * pageSize : 10
     */

    @SerializedName("programTags")
    public String programTags;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
