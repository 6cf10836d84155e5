/*
 * One page of ProgramInfo results for a tag query; num, hasMore and total are plain ints, so a
 * missing key reads as 0.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class ClassifyProgrmListRsp extends BaseResponse  {

    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("total")
    public int total;
    @SerializedName("list")
    public List<ProgramInfo> list;

}
