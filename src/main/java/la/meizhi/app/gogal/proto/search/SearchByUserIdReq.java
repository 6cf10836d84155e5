/*
 * Search request narrowed to one target user, with title, type and paging alongside the user id.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

// 搜索
public class SearchByUserIdReq extends BaseRequest {
    /* title 搜索内容
    pageNum : 1,           //起始页
    pageSize : 10，        //每页条数
    */

    @SerializedName("title")
    public String title ;
    /**
     * Integer, not int, so an unset value stays null and Gson leaves the key out of the JSON
     * instead of sending 0.
     */
    @SerializedName("type")
    public Integer type;
    @SerializedName("pageNum")
    public Integer pageNum;
    @SerializedName("pageSize")
    public Integer pageSize;
    //用户id
    @SerializedName("targetUserId")
    public long targetUserId;
    
}
