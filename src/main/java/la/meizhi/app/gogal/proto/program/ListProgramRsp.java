/*
 * Paged response holding a list of ProgramInfo plus the counters total, num and hasMore, each
 * mapped by Gson to its same-named JSON key.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class ListProgramRsp extends BaseResponse {
    @SerializedName("list")
    public List<ProgramInfo> list;
    @SerializedName("total")
    public int total;
    @SerializedName("num")
    public int num;
    /**
     * hasMore is an int rather than a boolean, so the JSON value is read as a number.
     */
    @SerializedName("hasMore")
    public int hasMore;
}
