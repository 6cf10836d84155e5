/*
 * Paged program results for a tag search, with total, hasMore and num counters.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class SearchProgramTagRsp extends BaseResponse {
    @SerializedName("total")
    public int total;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("num")
    public int num;
    /**
     * Results sit under the JSON key rspList, not programInfo as in the other program search
     * responses.
     */
    @SerializedName("rspList")
    public List<ProgramInfo> rspList;

}
