/*
 * Paged response with a ProgramInfo list and the counters total, num and hasMore, each bound to
 * the JSON key of the same name.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class LiveProgramRes extends BaseResponse {

    @SerializedName("list")
    public List<ProgramInfo> list;

    /**
     * total is a long here, while the other paged responses in this package declare it as an int.
     */
    @SerializedName("total")
    public long total;

    @SerializedName("num")
    public int num;

    @SerializedName("hasMore")
    public int hasMore;

}
