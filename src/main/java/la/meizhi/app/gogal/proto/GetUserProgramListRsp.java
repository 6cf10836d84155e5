/*
 * One page of a user's programs. num counts this page, total counts all pages, and only hasMore
 * equal to 1 means more remain.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramInfo;

public class GetUserProgramListRsp extends BaseResponse {
    @SerializedName("programList")
    public List<ProgramInfo> programList;

    @SerializedName("hasMore")
    public int hasMore; // 1-有更多数据， 其它-没有更多数据

    @SerializedName("num")
    public int num; //  一页数据的数量

    @SerializedName("total")
    public int total; // 总数
}
