/*
 * Paging request with pageNum and pageSize under their own JSON keys; both stay 0 if the caller
 * never sets them.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * @brief 直播房列表
 */
public class LiveProgramReq extends BaseRequest {
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
