/*
 * Paged search request by user name; userName starts as an empty string, so it is sent even when
 * unset.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

// 搜索红人
public class SearchRedStarReq extends BaseRequest {


    @SerializedName("userName")
    public String userName = "";
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
