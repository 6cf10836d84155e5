/*
 * One page of ProgramInfo items for a classification feed, with num, hasMore and total ints beside
 * the list, each 0 when missing from the JSON.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * classify搜课列表返回接口
 */
public class GetFeedsClassifyRsp extends BaseResponse {

    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("total")
    public int total;
    @SerializedName("list")
    public List<ProgramInfo> list;
}
