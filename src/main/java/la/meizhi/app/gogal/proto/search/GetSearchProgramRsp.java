/*
 * Paged program search response: total, hasMore and num counters plus one page of ProgramInfo
 * entries under the key programInfo.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

// 搜索节目
public class GetSearchProgramRsp extends BaseResponse {
    @SerializedName("total")
    public int total;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("num")
    public int num;
    @SerializedName("programInfo")
    public List<ProgramInfo> programInfo;

}
