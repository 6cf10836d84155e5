/*
 * Requests one page of single products filtered by an integer type; every field is a primitive
 * int, so each is always sent, as 0 when unset.
 */
package la.meizhi.app.gogal.proto.goods;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

//单品接口网络请求相关
public class GetSingleListReq extends BaseRequest {

    @SerializedName("singleType")
    public int singleType;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
