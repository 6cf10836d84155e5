/*
 * Paged request naming a gcId; Gson writes gcId, pageNum and pageSize under keys of the same name,
 * and any unset int goes out as 0.
 */
package la.meizhi.app.gogal.proto.icon;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GoodProductListReq extends BaseRequest {
    @SerializedName("gcId")
    public int gcId;

    @SerializedName("pageNum")
    public int pageNum;

    @SerializedName("pageSize")
    public int pageSize;
}
