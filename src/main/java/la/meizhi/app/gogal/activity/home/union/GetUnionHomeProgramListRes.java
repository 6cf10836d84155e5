package la.meizhi.app.gogal.activity.home.union;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * Response body for a paged program list: counts, a hasMore flag held as an int, and the
 * ProgramInfo entries under the "list" key.
 */
public class GetUnionHomeProgramListRes extends BaseResponse {

    @SerializedName("num")
    public int num;

    @SerializedName("total")
    public int total;

    @SerializedName("hasMore")
    public int hasMore;

    @SerializedName("list")
    public List<ProgramInfo> list;
}
