/*
 * Paged, filtered and sorted request for a user's product list. The SORT_ constants at the end
 * give the values that sort takes, and every other filter is a number except isAgent.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetProductListReq extends BaseRequest {

    /**
     * userId and targetUserId are longs that stay at 0 when never assigned.
     */
    @SerializedName("userId")
    public long userId;
    @SerializedName("targetUserId")
    public long targetUserId; //若无此值，则为自己。 若为某个用户，则返回这个用户的产品列表
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("stock")
    public int stock;
    @SerializedName("productState")
    public int productState; // 1上架 2下架
    @SerializedName("isGetALL")
    public int isGetALL; // 是否获取自己的所有产品 0否 1是（默认否，只会获取到自己未删除的产品） 0,1
    /**
     * Initialised to SORT_NEW_DOWN, so a request built without touching sort is sent with 1.
     */
    @SerializedName("sort")
    public int sort = SORT_NEW_DOWN; // 排序 1=新增产品降序 2=销量降序 3=销售价格降序 4=销售价格升序 5=新增产品升序 6=销量升序
    /**
     * Sent as a JSON true or false, while GetProductListV3Req encodes the same choice as 1 or 0.
     */
    @SerializedName("isAgent")
    public boolean isAgent = false ; // 是否代理列表 是:true  否:false
    public final static int SORT_NEW_DOWN = 1;
    public final static int SORT_SALE_DOWN = 2;
    public final static int SORT_PRICE_DOWN = 3;
    public final static int SORT_PRICE_UP = 4;
    public final static int SORT_NEW_UP = 5;
    public final static int SORT_SALE_UP = 6;
}
