/*
 * Paging request: a page number and a page size, each sent under the JSON key of the same name and
 * left at 0 if never set.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * @brief 直播房列表
 */
public class ListProgramReq extends BaseRequest {
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
