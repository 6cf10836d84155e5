package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

/**
 * The herald (live preview) list request, one page at a time.
 */
public class GetHeraldListMoreReq extends GetHeraldListReq {
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
