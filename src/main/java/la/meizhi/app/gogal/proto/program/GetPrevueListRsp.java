/*
 * One page of scheduled programs. Unlike the other paged responses here, the list sits under the
 * datalist key, with num, hasMore and total beside it.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetPrevueListRsp extends BaseResponse {
    @SerializedName("datalist")
    public List<ProgramInfo> datalist;
    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("total")
    public int total;
}
