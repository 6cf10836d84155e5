/*
 * Paged request for programs filtered by a list of tag strings; pageNum and pageSize default to 0
 * when unset.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ClassifyProgrmListReq extends BaseRequest {
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("tags")
    public List<String> tags;

}
