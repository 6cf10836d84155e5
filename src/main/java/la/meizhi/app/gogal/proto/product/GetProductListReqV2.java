/*
 * A smaller paged product-list request that carries only the target user, paging and sale state,
 * with no sort, stock or agent options.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetProductListReqV2 extends BaseRequest {

    @SerializedName("targetUserId")
    public long targetUserId; //若无此值，则为自己。 若为某个用户，则返回这个用户的产品列表
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("productState")
    public int productState;

}
