/*
 * Paged request keyed by userId and a flag; pageNum and pageSize are plain ints sent as set, so
 * unset ones go out as 0.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class BeanBontributeListReq extends BaseRequest {
    @SerializedName("userId")
    public long userId;//用户ID
    @SerializedName("flag")
    public int flag;//标志
    @SerializedName("pageNum")
    public int pageNum;//页码
    @SerializedName("pageSize")
    public int pageSize;//每页条目数
}
