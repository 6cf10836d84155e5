package la.meizhi.app.gogal.activity.home.union;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * Request body for a paged program list, serialized through the listed JSON keys: page number,
 * page size and type.
 */
public class GetUnionHomeProgramListReq extends BaseRequest {

    @SerializedName("pageNum")
    public int pageNum;

    @SerializedName("pageSize")
    public int pageSize;

    @SerializedName("type")
    public int type ;
}
