/*
 * One page of programs linked to a product. num counts the items in this page and total counts
 * them across all pages. hasMore of 1 signals further pages.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramInfo;

public class GetProductRefProgramListRsp extends BaseResponse {
    @SerializedName("refProgramList")
    public List<ProgramInfo> refProgramList;

    @SerializedName("hasMore")
    public int hasMore; // 1-有更多数据， 其它-没有更多数据

    @SerializedName("num")
    public int num; //  一页数据的数量

    @SerializedName("total")
    public int total; // 总数
}
